/*
 * Pairs two GJSAccountEntity objects under the NJS and SJS fields; both stay null until their
 * setters run.
 */
package com.obronia.gjs.entity;

public class GjsAccount {
	
	private GJSAccountEntity NJS;
	private GJSAccountEntity SJS;
	
	
	public GJSAccountEntity getNJS() {
		return NJS;
	}
	public void setNJS(GJSAccountEntity nJS) {
		NJS = nJS;
	}
	public GJSAccountEntity getSJS() {
		return SJS;
	}
	public void setSJS(GJSAccountEntity sJS) {
		SJS = sJS;
	}

	
	
}
