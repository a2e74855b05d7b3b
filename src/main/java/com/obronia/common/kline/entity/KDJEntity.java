/*
 * Computes the KDJ stochastic indicator from high, low and close prices into static K, D and J
 * lists, then the value range over a slice of them. getKDJ replaces all three lists on each call
 * and pads each with leading zeros so that list index i matches bar i; getMaxMin reads those lists
 * and so must run after it. K averages three raw stochastic values, D averages three K values and
 * J is 3K - 2D.
 */
package com.obronia.common.kline.entity;

import java.util.ArrayList;
import java.util.List;

public class KDJEntity {

	public static float max;//kdj最大值
	public static float min;//kdj最小值
	public static int KDJ_N = 9;//KDJ中默认的N的数量
	public static int KDJ_M1 = 3; //KDJ中默认的M1的数量
	public static int KDJ_M2 = 3; //KDJ中默认的M2的数量
	public static ArrayList<Float> K_data; //计算出来的K值
	public static ArrayList<Float> D_data; //计算出来的D值
	public static ArrayList<Float> J_data; //计算出来的J值
	
	/**
	 * 获取KDJ
	 * @param OHLCData
	 */
	public static void getKDJ(List<OHLCEntity> OHLCData){
		K_data=new ArrayList<Float>();
		D_data=new ArrayList<Float>();
		J_data=new ArrayList<Float>();
		if(OHLCData==null||OHLCData.size()<=0){
			return;
		}
		//算出 前面的无效数据
		for(int x=0;x<(KDJ_N+1);x++){
			// Ten zeros cover indexes 0 to 9; the first K is at index 10, where the third RSV
			// window, ending at bar 8, starts at bar 0.
			K_data.add(0f);
		}
		for(int x=0;x<(KDJ_N+KDJ_M1+KDJ_M2-3);x++){
			// D and J start at index 12, because D averages K over indexes i-2 to i and the first
			// real K is at 10.
			D_data.add(0f);
		}
		for(int x=0;x<(KDJ_N+KDJ_M1+KDJ_M2-3);x++){
			J_data.add(0f);
		}
		for(int i=0;i<OHLCData.size();i++){
			if(i>=(KDJ_N+KDJ_M1-2)){
				float K=calculateK(OHLCData,i,KDJ_N);
				K_data.add(K);
			}
		}
		for(int i=0;i<OHLCData.size();i++){
			if(i>=(KDJ_N+KDJ_M1+KDJ_M2-3)){
				float D=calculateD(i,KDJ_M2,K_data);
				D_data.add(D);
			}
		}
		for(int i=0;i<OHLCData.size();i++){
			if(i>=(KDJ_N+KDJ_M1+KDJ_M2-3)){
				// K and D are both aligned to bar i here; K 60 and D 50 give J 80.
				float J=3*K_data.get(i)-2*D_data.get(i);
				J_data.add(J);
			}
		}
	}
	/**
	 * 计算D
	 * @param index
	 * @param M2
	 * @param K_data
	 * @return
	 */
	private static float calculateD(int index,int M2,List<Float> K_data){
		float sum=0;
		for(int i=index;i>=index-M2+1;i--){
			sum += K_data.get(i);
		}
		return sum/M2;
	}
	
	/**
	 * 计算K
	 * @param payloads
	 * @param index
	 * @param KDJ_N
	 * @return
	 */
	private static float calculateK(List<OHLCEntity> payloads,int index,int KDJ_N){
		double RSV_sum=0;
		double K=0;
		//最新的K为三个RSV的平均值，依次求出RSV
		for(int x=0;x<KDJ_M1;x++){
			double max=0;
			double min=0;
			for(int i=index-x;i>=(index-x-KDJ_N+1);i--){
				 double high=payloads.get(i).getHigh();
				 if(i==(index-x)){
					 max=high;
				}else{
					
					if(max<high){
						max=high;
					}
				}
			}
		
			for(int i=index-x;i>=(index-x-KDJ_N+1);i--){
				double low=payloads.get(i).getLow();
				if(i==(index-x)){
					min=low;
				}else{
					
					if(min>low){
						min=low;
					}
				}
			}
			
			double close=payloads.get(index-x).getClose();
			RSV_sum += RSV(close, max , min);
		}
		K=RSV_sum/KDJ_M1;
		
		return (float) K;
	}
	
	/**
	 * 计算RSV
	 * @param close
	 * @param max
	 * @param min
	 * @return
	 */
	private static double RSV(double close,double max,double min){
		// A flat window, where max equals min, makes the divisor 1 instead of 0; otherwise high
		// 12, low 8, close 11 give 100*3/4 = 75.
		double num=100*(close-min)/(((max-min)==0?(max+1):max)-min);
		return num;
	}
	
	public ArrayList<Float> getJ_data() {
		return J_data;
	}

	public ArrayList<Float> getD_data() {
		return D_data;
	}

	public ArrayList<Float> getK_data() {
		return K_data;
	}

	/**
	 * 获取kdj最大值和最小值
	 * @param start
	 * @param end
	 */
	
	public static void getMaxMin(int start,int end){
		// Seeded at zero, so the range always includes 0; end is exclusive and must not exceed the
		// list sizes.
		max=0;
		min=0;
		
		if(K_data==null || D_data==null || J_data==null){
			return;
		}

		for (int i = start; i < end; i++) {
			if (K_data.get(i) > max) {
				max = K_data.get(i);
			}
			if (K_data.get(i) < min) {
				min = K_data.get(i);
			}
		}
		for (int i = start; i < end; i++) {
			if (D_data.get(i) > max) {
				max = D_data.get(i);
			}
			if (D_data.get(i) < min) {
				min = D_data.get(i);
			}
		}
		for (int i = start; i < end; i++) {
			if (J_data.get(i) > max) {
				max = J_data.get(i);
			}
			if (J_data.get(i) < min) {
				min = J_data.get(i);
			}
		} 
			
	}
	 
}
