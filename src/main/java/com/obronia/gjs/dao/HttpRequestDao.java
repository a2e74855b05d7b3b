package com.obronia.gjs.dao;

/**
 * kind tells callers which request finished; GoodsDao passes 0 after its list reply and
 * Integer.MAX_VALUE from its unused error listener.
 */
public interface HttpRequestDao {

	public void success(int kind, Object obj);

	public void fail(int kind, Object... errorInfo);
}
