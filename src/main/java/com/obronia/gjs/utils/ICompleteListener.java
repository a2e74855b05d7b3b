/*
 * Implementers get drawComplete with a text payload, and drawLittle without arguments.
 */
package com.obronia.gjs.utils;

/**
 * 分时绘制完成监听
 */
public interface ICompleteListener {
	
	public void drawComplete(String data);
	
	public void drawLittle();// touch的时候响应

}
