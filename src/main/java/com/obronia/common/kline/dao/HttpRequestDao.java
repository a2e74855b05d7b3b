/*
 * Callback pair through which requests report a result or a failure, each tagged with an int flag.
 */
package com.obronia.common.kline.dao;

public interface HttpRequestDao {

	public void success(int flag,Object object);
	
	public void fail(int flag,Object object);
}
