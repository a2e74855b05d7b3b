/*
 * Computes MACD from closing prices into static DIF, DEA and MACD lists and finds their value
 * range over a slice. getMACD rebuilds all three lists on each call, padding with zeros so list
 * index i matches bar i; getMACDMaxMin reads them and must run after it. DIF is the 12-bar minus
 * the 26-bar weighted average of closes, DEA is a 9-bar weighted average of DIF, and MACD is twice
 * their difference.
 */
package com.obronia.common.kline.entity;

import java.util.ArrayList;
import java.util.List;

public class MACDEntity {

	
	public static int MACD_N1 = 12;// MACD中默认N1的数量（快线）

	public static int MACD_N2 = 26;// MACD中默认N2的数量（慢线）

	public static int MACD_N = 9;// MACD中默认的N的数量（DEA）

	public static float max = 0;// MACD的最大值

	public static float min = 0;// MACD的最小值
	
	public static List<Float> DIFList; //计算出来的DIF值
	
	public static List<Float> DEAList; //计算出来的DEA值
	
	public static List<Float> MACDList;   //计算出来的MACD值
	/**
	 * 获取MACD
	 * @param OHLCData
	 */
	public static void getMACD(List<OHLCEntity> OHLCData){
		DIFList = new ArrayList<Float>();
		DEAList = new ArrayList<Float>();
		MACDList = new ArrayList<Float>();
		if(OHLCData==null||OHLCData.size()<=0){
			return;
		}
		
		//算出 前 MACD_N2-1 个无效数据
		for(int x=0;x<(MACD_N2-1);x++){
			DIFList.add(0f);
		}
		for(int i=0;i<OHLCData.size();i++){
			
			if(i >= (MACD_N2-1)){
				
				float ema12 = calculateEMA(OHLCData, MACD_N1, i);
				
				float ema26 = calculateEMA(OHLCData, MACD_N2, i);
				
				DIFList.add(ema12 - ema26);
			}
		}
		
		// DEA starts at 33 = 9 + 26 - 2, the first index whose 9-value DIF window, 25 to 33, holds
		// only real DIF values.
		for(int x=0;x<(MACD_N + MACD_N2 - 2);x++){
			DEAList.add(0f);
		}
		for(int i=0;i<DIFList.size();i++){
			
			if(i >= (MACD_N+MACD_N2 - 2)){
				
				float dea = calculateDEA(DIFList, MACD_N, i);
				
				DEAList.add(dea);
			}
		}
		for(int x=0;x<(MACD_N + MACD_N2 - 2);x++){
			MACDList.add(0f);
		}
		for(int i=0;i<DIFList.size();i++){
			
			if(i >= (MACD_N+MACD_N2 - 2)){
				
				float macd = 2*(DIFList.get(i) - DEAList.get(i));
				
				MACDList.add(macd);
			}
		}
		
		
	}

	
	
	/**
	 * 计算EMA
	 * @param payloads
	 * @param n
	 * @param index
	 * @return
	 */
	private static float calculateEMA(List<OHLCEntity> payloads,int n,int index){
		
		double ema =0;
		for(int i=1;i<=n;i++){
			
			int position = index - n + i;
			
			try {
				
				// This recursion yields a linearly weighted average with weight i on the i-th
				// oldest close; closes 10 then 13 give 10, then (26 + 10) / 3 = 12.
				ema = (2*payloads.get(position).getClose()+(i-1)*ema)/(i+1);
			} catch (Exception e) {
				e.printStackTrace();
				// An out-of-range position stops the loop and returns the value built so far.
				break;
			}
			
		}
		return (float)ema;
	}
	
	
	
	/**
	 * 计算DEA
	 * @param list
	 * @param n
	 * @param index
	 * @return
	 */
	private static float calculateDEA(List<Float> list,int n,int index){
		
		double ema =0;
		for(int i=1;i<=n;i++){
			
			int position = index - n + i;
			
			try {
				
				ema = (2*list.get(position)+(i-1)*ema)/(i+1);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			
		}
		return (float)ema;
	}
	
	
	/**
	 * 获取MACD的最大值与最小值
	 * 
	 * @param start
	 * @param end
	 */

	public static void getMACDMaxMin(int start,int end) {


		min=0;
		max=0;
		
		for(int i =start;i<end;i++){
			
			if(DIFList.get(i)>max){
				max=DIFList.get(i);
			}
			if(DIFList.get(i)<min){
				min=DIFList.get(i);
			}
			if(DEAList.get(i)>max){
				max=DEAList.get(i);
			}
			if(DEAList.get(i)<min){
				min=DEAList.get(i);
			}
			if(MACDList.get(i)>max){
				max=MACDList.get(i);
			}
			if(MACDList.get(i)<min){
				min=MACDList.get(i);
			}
			
		}
		

	}

	
	
}
