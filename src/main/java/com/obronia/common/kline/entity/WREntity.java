/*
 * Computes two Williams %R series from high, low and close prices, over 10 and 6 bars, into static
 * lists, and finds the value range over a slice of both. getWR rebuilds both lists, padding with
 * zeros until a full window exists so that index i matches bar i; getMaxMin must run after it.
 */
package com.obronia.common.kline.entity;

import java.util.ArrayList;
import java.util.List;

public class WREntity {
	
	public static float wrMax;// WR最大值
	public static float wrMin;// WR最小值
	public static int WR_N=10;//默认WR指标的N的数量
	public static int WR_N1=6;//默认WR指标的N1的数量
	public static ArrayList<Float> wrList;//WR指标数据
	public static ArrayList<Float> wroneList;//另一个WR指标数据


	/**
	 * 获取WR
	 * @param OHLCData
	 */
	public static void getWR(List<OHLCEntity> OHLCData){
		wrList=new ArrayList<Float>();
		wroneList=new ArrayList<Float>();
		if(OHLCData==null||OHLCData.size()<=0){
			return;
		}
		
		for(int i=0;i<OHLCData.size();i++){
			if(i>=(WR_N-1)){
				float wr=calculateWR(OHLCData,i,WR_N);
				wrList.add(wr);
			}else{
				wrList.add(0f);
			}
		}
		
		for(int i=0;i<OHLCData.size();i++){
			if(i>=(WR_N1-1)){
				float wr=calculateWR(OHLCData,i,WR_N1);
				wroneList.add(wr);
			}else{
				wroneList.add(0f);
			}
		}
	}
		


	/**
	 * 计算WR
	 * @param payloads
	 * @param index
	 * @param WR_N
	 * @return
	 */
	private static float calculateWR(List<OHLCEntity> payloads,int index,int WR_N){
		double max=0;
		double min=0;
		for(int i=index;i>=index-WR_N+1;i--){
			 double high=payloads.get(i).getHigh();
			 if(i==(index)){
				 max=high;
			}else{
				
				if(max<high){
					max=high;
				}
			}
		}
	
		for(int i=index;i>=index-WR_N+1;i--){
			double low=payloads.get(i).getLow();
			if(i==(index)){
				min=low;
			}else{
				if(min>low){
					min=low;
				}
			}
		}
		// A flat window would divide by zero, so the high is raised by 1.
		if(max==min){
			max=max+1;
		}
		// Gives the distance of the close below the highest high as a percentage of the range;
		// high 12, low 8, close 11 give 25.
		float wr=(float) (100.0f*(max-payloads.get(index).getClose())/(max-min));
		return wr;
	}
	/**
	 *  获取WR的最大值和最小值
	 * @param start
	 * @param end
	 */
	
	public static void  getMaxMin(int start,int end) {
		wrMax=0;
		wrMin=0;
		for(int i=start;i<end;i++){
			
			if(wrList.get(i)>wrMax){
				wrMax=wrList.get(i);
			}
			if(wrList.get(i)<wrMin){
				wrMin=wrList.get(i);
			}
			if(wroneList.get(i)>wrMax){
				wrMax=wroneList.get(i);
			}
			if(wroneList.get(i)<wrMin){
				wrMin=wroneList.get(i);
			}
			
		}
		
		
	}

}
