/*
 * Abstract base whose success and failure hooks do nothing until a subclass overrides them.
 */
package com.obronia.gjs.utils;

public abstract class RequestCallback {

	public RequestCallback(){
		
	}
	public void onSuccess(){};
	public void onFail(){};
}
