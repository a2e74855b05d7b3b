/*
 * Plain holder of price, hand and buySell strings in public mutable fields; toString prints all
 * three.
 */
package com.obronia.gjs.entity;

public class BuySellEntity {
	
	public String price;
	public String hand;
	public String buySell;
	
	@Override
	public String toString() {
		return "BuySellEntity [price=" + price + ", hand=" + hand
				+ ", buySell=" + buySell + "]";
	}
	
	
	
}
