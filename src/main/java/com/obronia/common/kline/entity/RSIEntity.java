package com.obronia.common.kline.entity;

import java.util.ArrayList;
import java.util.List;

public class RSIEntity {
	public static float max;// RSI最大值
	public static float min;// RSI最小值
	public static int RSI_N1=6;//默认RSI指标1的N的数量
	public static int RSI_N2=12;//默认RSI指标2的N的数量
	public static int RSI_N3=24;//默认RSI指标3的N的数量
	public static List<Float> rsiList1=new ArrayList<Float>();//RSI指标1的list
	public static List<Float> rsiList2=new ArrayList<Float>();//RSI指标2的list
	public static List<Float> rsiList3=new ArrayList<Float>();//RSI指标3的list
	
	/**
	 * 获取rsi指标
	 * 
	 * @param OHLCData
	 */
	public static void getRSI(List<OHLCEntity> OHLCData) {
		rsiList1.clear();
		rsiList2.clear();
		rsiList3.clear();
		
		if(OHLCData==null||OHLCData.size()<=0){
			return;
		}
		// Each list gets one entry per bar; entries before index N are 0.
		for(int i=0;i<OHLCData.size();i++){
			if(i>=RSI_N1){
				float rsi1=calculateRSI(OHLCData,i,RSI_N1);
				rsiList1.add(rsi1);
			}else{
				rsiList1.add(0f);
			}
			
			if(i>=RSI_N2){
				float rsi2=calculateRSI(OHLCData,i,RSI_N2);
				rsiList2.add(rsi2);
			}else{
				rsiList2.add(0f);
			}
			if(i>=RSI_N3){
				float rsi3=calculateRSI(OHLCData,i,RSI_N3);
				rsiList3.add(rsi3);
			}else{
				rsiList3.add(0f);
			}
		}
		
		
		
	}
	
	/**
	 * 计算RSI
	 * @param payloads
	 * @param index
	 * @param RSI_N
	 * @return
	 */
	private static float calculateRSI(List<OHLCEntity> payloads,int index,int RSI_N){
		double A=0,B=0;
		for(int i=index;i>=index-RSI_N+1;i--){
			// Skips the first bar, which has no previous close.
			if(i>0){
				double close=payloads.get(i).getClose();
				double LastClose=payloads.get(i-1).getClose();
				A += Max(close, LastClose);
				B += Math.abs(close-LastClose);
			}
		}
		// Gains over total absolute change; gains 3 and losses 1 give 100*3/4 = 75.
		// No change over the window leaves RSI undefined; use 0 as for bars before N.
		if(B==0){
			return 0f;
		}
		return (float) (100.0*A/B);
	}
	/**
	 * 计算RSI中的A
	 * @param close
	 * @param LastClose
	 * @return
	 */
	private static double Max(double close,double LastClose){
		if(close - LastClose <0){
			return 0;
		}else{
			return close - LastClose;
		}
	}
	
	/**
	 * 获取rsi数值中的最大值和最小值
	 * 
	 * @param start
	 * @param end
	 */

	public static void getMaxMin(int start,int end) {
		// Starting at 0 keeps 0 inside the range even when all values are positive.
		min=0;
		max=0;
		
		for(int i=start;i<end;i++){
			if(rsiList1.get(i)>max){
				max=rsiList1.get(i);
			}
			if(rsiList1.get(i)<min){
				min=rsiList1.get(i);
			}
			if(rsiList2.get(i)>max){
				max=rsiList2.get(i);
			}
			if(rsiList2.get(i)<min){
				min=rsiList2.get(i);
			}
			if(rsiList3.get(i)>max){
				max=rsiList3.get(i);
			}
			if(rsiList3.get(i)<min){
				min=rsiList3.get(i);
			}
		}
		

	}

}
