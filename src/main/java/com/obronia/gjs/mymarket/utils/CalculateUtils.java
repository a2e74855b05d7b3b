/*
 * Computes chart indicator series (Williams %R, Bollinger bands, RSI, KDJ and MACD) from
 * candlestick bars held in a TreeMap, plus max/min helpers for scaling the MACD lines. Each public
 * getter copies the map values into a list in ascending key order, so list index i is the i-th
 * bar. It then fills one output entry per bar, using 0 where too few earlier bars exist. The
 * helpers read a fixed window of bars that ends at the given index. The period fields are shared
 * by all of them.
 */
package com.obronia.gjs.mymarket.utils;

import com.obronia.gjs.entity.KlinePayload;
import com.obronia.gjs.mymarket.entity.Boll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CalculateUtils {

	//威廉指标
	public static int WR_N = 10, WR_N1 = 6;
	//相对强弱指标
	public static int RSI_N1 = 6,RSI_N2=12,RSI_N3=24;
	//相对随机指标                    
	public static int KDJ_N = 9,KDJ_M1=3,KDJ_M2=3;
	//平滑异同移动平均线
	private static int MACD_N1 = 12;
	/**
	 * MACD_N2 is the slow EMA period and also sets the DIF zero padding (MACD_N2-1 entries).
	 * MACD_N plus MACD_N2 sets the DEA and MACD padding. These fields are public and not final, so
	 * reassigning one changes every later call and how much padding is added.
	 */
	public static int MACD_N2 = 26,MACD_N = 9;
	
	
	/**
	 * 获取WR指标数据
	 * @param OHLCData 传来K线数据
	 * @return List<List<Float>>列表 WR_NList:n个按照WR_N计算（ ), WR_N1List:n个按照WR_N1计算
	 */
	public static List<List<Float>> getWR(TreeMap<Long, KlinePayload> OHLCData) {
		// The result always holds two lists, the WR_N series and then the WR_N1 series; an empty
		// or null map gives two empty lists.
		List<List<Float>> wr_data=new ArrayList<List<Float>>();
		List<Float> wrList=new ArrayList<Float>();
		List<Float> wroneList=new ArrayList<Float>();
		//如果传来的结构不合法，则返回空列表
		if (OHLCData == null || OHLCData.size() <= 0) {
			wr_data.add(wrList);
			wr_data.add(wroneList);
			return wr_data;
		}
		//将传来的数据进行转换，便于循环
		List<KlinePayload> payloads=new ArrayList<KlinePayload>();
		// TreeMap iterates in ascending key order, so payloads keeps bar order; every windowed
		// helper depends on this.
		for (Map.Entry<Long, KlinePayload> entry : OHLCData.entrySet()){
			KlinePayload ohlc=entry.getValue();
			payloads.add(ohlc);
		}
		float wr;
		//WR_N指标计算的数据
		for (int i = 0; i < payloads.size(); i++) {
			// Starting at WR_N-1 keeps the window index-n+1 at 0 or above, so the first 9 entries
			// of the 10-bar series are 0.
			if (i >= WR_N - 1) {
				wr = calculateWR(payloads, i, WR_N);
				wrList.add(wr);
			} else {
				wrList.add(0.0f);
			}
		}
		//WR_N1指标计算的数据
		for (int i = 0; i < payloads.size(); i++) {
			if (i >= WR_N1 - 1) {
				wr = calculateWR(payloads, i, WR_N1);
				wroneList.add(wr);
			} else {
				wroneList.add(0.0f);
			}
		}
		//WR数据周期计算 ： (最大值 - 收盘值) / (最大值 - 最小值) * 100，最大最小指N周期内
		wr_data.add(wrList);
		wr_data.add(wroneList);
		return wr_data;
	}

	/**
	 * Takes the highest high and lowest low of the n bars ending at index, then returns
	 * 100*(max-close)/(max-min); for example a high of 12, a low of 8 and a close of 10 give 50.
	 */
	private static float calculateWR(List<KlinePayload> payloads, int index, int n) {
		//n周期内最高的高价
		double max = 0;
		for (int i = index; i >= index - n + 1; i--){
			double high = payloads.get(i).getHighPrice();
			if (i==index) {
				max = high;
			} else {
				if (max<high) {
					max = high;
				}
			}
		}
		//n周期内最低的低价
		double min = 0;
		for (int i = index; i >= index - n + 1; i--) {
			double low = payloads.get(i).getLowPrice();
			if (i==index) {
				min = low;
			} else {
				if (min>low) {
					min = low;
				}
			}
		}
		//防止除零现象
		if (max==min) {
			// In a flat window max equals min, so the denominator becomes 1; with high, low and
			// close all 5 the result is 100.
			max+=1;
		}
		float wr = (float)(100*(max-payloads.get(index).getClosePrice())/(max-min));
		return wr;
	}
	
	/**
	 * 获取BOLL指标数据
	 * @param OHLCData : 后台传来的数据
	 * @return List<Boll> : 封装好了的BOLL指标数据列表
	 */
	public static List<Boll> getBollList(TreeMap<Long, KlinePayload> OHLCData) {
		// The list always starts with 19 zero entries, so with fewer than 19 bars it holds more
		// entries than there are bars; from 19 bars up it holds one entry per bar.
		List<Boll> bolls=new ArrayList<Boll>();
		//如果传来的结构不合法，则后面不执行 
		if (OHLCData == null || OHLCData.size() <= 0)
			return bolls;
		//将传来的数据进行转换，便于循环
		List<KlinePayload> payloads=new ArrayList<KlinePayload>();
		for (Map.Entry<Long, KlinePayload> entry : OHLCData.entrySet()){
			KlinePayload ohlc=entry.getValue();
			payloads.add(ohlc);
		}
		//用常量N规定周期的长度，如果奇怪画不上BOLL线，先检查 N 有没有越界
		int N=20;
		//前N-1个数据添加默认数据，避免指针越界
		for (int x = 0; x < N-1; x++) {
			//数据初使化为0
			Boll oneBoll = new Boll(0f,0f,0f);
			//添加默认的值
			bolls.add(oneBoll);
		}
		//算出前N周期数据
		for (int i = N-1; i < payloads.size(); i++) {
			// Entry i matches bar i because exactly N-1 placeholders come first. STD is called
			// twice with the same window and gives the same value both times.
			Boll oneBoll = new Boll();
			//中轨线
			float boll = calculateBoll(payloads, i);
			//中轨线 + 2倍 当前日期前N天收盘数据的标准差
			float uboll = boll + STD(payloads, i) * 2;
			//中轨线 - 2倍 当前日期前N天收盘数据的标准差
			float lboll = boll - STD(payloads, i) * 2;
			//封装数据
			oneBoll.setBoll(boll);
			oneBoll.setUboll(uboll);
			oneBoll.setLboll(lboll);
			//添加到集合
			bolls.add(oneBoll);
		}
		return bolls;
	}

	/**
	 * Simple mean of the 20 closes ending at index; index must be at least 19 or get() fails.
	 */
	private static float calculateBoll(List<KlinePayload> payloads, int index) {
		//用常量N规定周期的长度，如果奇怪画不上BOLL线，先检查N有没有越界
		int N=20;
		//前N周期的收盘数据平均值作boll
		float sum=0;
		for (int i = index; i >= index - N + 1; i--) {
			sum+=payloads.get(i).getClosePrice();
		}
		float boll = sum/N;
		return boll;
	}
	
	/**
	 * 标准差计算公式是：
			1、先算各个观察值和平均数的差，即离差，
			2、把各个离差平方，再相加，最后除以观察值的个数，就得到了方差，
			3、方差再开平方，就得到了标准差。
	 * @param payloads 传来多条记录
	 * @param index 当前记录的下标
	 * @return 前N周期收盘价的标准差
	 */
	private static float STD(List<KlinePayload> payloads,int index){
		//用常量N规定周期的长度，如果奇怪画不上BOLL线，先检查N有没有越界
		int N=20;
		//1.先算前N天的平均收盘价（作boll 标准线）
		float sum = 0;
		for (int i = index; i >= index - N + 1; i--) {
			sum += payloads.get(i).getClosePrice();
		}
		float avg = sum / N;
		//2.把各个离差平方,再相加（N为当前离差个数）
		float std = 0;
		// Divides by N, not N-1. For example, 20 closes alternating 9 and 11 have a mean of 10 and
		// each squared deviation is 1, so the result is 1 and the bands sit at 8 and 12.
		for (int i = index; i >= index - N + 1; i--) {
			std += (payloads.get(i).getClosePrice() - avg)* (payloads.get(i).getClosePrice() - avg);
		}
		//3.先除以观察值的个数，再开方，就得到了标准差
		return (float)Math.sqrt(std/N);
	}
	
	/**
	 * 获取RSI指标数据
	 * @param OHLCData
	 * @return List<List<Float>>列表 RSI_N1:LIST 指标数据， RSI_N2:LIST 指标数据， RSI_N3:LIST 指标数据
	 */
	public static List<List<Float>> getRSI(TreeMap<Long, KlinePayload> OHLCData) {
		// Returns three lists of equal length in the order RSI_N1, RSI_N2, RSI_N3, one entry per
		// bar.
		List<List<Float>> RSI_data=new ArrayList<List<Float>>();
		List<Float> rsiList1=new ArrayList<Float>();
		List<Float> rsiList2=new ArrayList<Float>();
		List<Float> rsiList3=new ArrayList<Float>();
		//如果传来的结构不合法，则返回空列表
		if (OHLCData == null || OHLCData.size() <= 0) {
			RSI_data.add(rsiList1);
			RSI_data.add(rsiList2);
			RSI_data.add(rsiList3);
			return RSI_data;
		}
		List<KlinePayload> payloads=new ArrayList<KlinePayload>();
		for (Map.Entry<Long, KlinePayload> entry : OHLCData.entrySet()){
			KlinePayload ohlc=entry.getValue();
			payloads.add(ohlc);
		}
		float rsi;
		for (int i = 0; i < OHLCData.size(); i++) {
			// The test is i >= n, not n-1, because calculateRSI also reads the bar before each one
			// in its window; the earliest bar read is i-n.
			if (i>=RSI_N1) {
				//添加6周期数据  [默认0，画不出]
				rsi=calculateRSI(payloads,i, RSI_N1);
				rsiList1.add(rsi);
			} else {
				rsiList1.add(0.0f);
			}
			
			if (i>=RSI_N2) {
				//添加12周期数据  [默认0，画不出]
				rsi=calculateRSI(payloads,i, RSI_N2);
				rsiList2.add(rsi);
			} else{
				rsiList2.add(0f);
			}
			
			if (i>=RSI_N3) {
				//添加24周期数据  [默认0，画不出]
				rsi=calculateRSI(payloads,i, RSI_N3);
				rsiList3.add(rsi);
			} else{
				rsiList3.add(0f);
			}
		}
		//RSI数据周期计算 ： 上涨收盘价总和/（上涨收盘价总和+下跌收盘价总和）* 100，总和指N周期内
		RSI_data.add(rsiList1);
		RSI_data.add(rsiList2);
		RSI_data.add(rsiList3);
		return RSI_data;
	}

	/**
	 * Divides the sum of gains by the sum of absolute close-to-close changes over n steps. For
	 * example, changes of +2, -1 and +1 give 3/4, which is 75.
	 */
	private static float calculateRSI(List<KlinePayload> payloads, int index, int n) {
		//上涨总和
		double max = 0;
		//涨跌总和
		double abs = 0;
		for (int i = index; i >= index - n + 1; i--){
			if (i>0) {
				double close = payloads.get(i).getClosePrice();
				double lastClose = payloads.get(i - 1).getClosePrice();
				max += Max(close, lastClose);
				abs += Math.abs(close - lastClose);
			}
		}
		//防止除零现象
		if (abs==0) {
			// With no price change both sums are 0; raising abs to 1 makes the result 0 instead of
			// NaN.
			abs+=1;
		}
		float num = (float)(100*max/abs);
		return num;
	}
	
	/**
	 * Returns the rise from lastClose to close, or 0 when the price fell.
	 */
	private static double Max(double close,double lastClose) {
		if (close-lastClose<0) {
			return 0;
		}else {
			return close-lastClose;
		}
	}
	
	
	/**
	 * 获取KDJ指标数据
	 * @param OHLCData
	 * @return List<List<Float>>列表 K_data:list 指标数据,D_data:list 指标数据,J_data:list 指标数据
	 */
	public static List<List<Float>> getKDJ(TreeMap<Long, KlinePayload> OHLCData) {
		// Each list gets zero padding so that list index matches bar index, and J reads K and D at
		// the same index.
		List<List<Float>> KDJ_data=new ArrayList<List<Float>>();
		//初始化各项数据，因为前期求不出的数据不在直线图中显示
		List<Float> K_data=new ArrayList<Float>();
		List<Float> D_data=new ArrayList<Float>();
		List<Float> J_data=new ArrayList<Float>();
		//如果传来的结构不合法，则返回空列表
		if (OHLCData == null || OHLCData.size() <= 0) {
			KDJ_data.add(K_data);
			KDJ_data.add(D_data);
			KDJ_data.add(J_data);
			return KDJ_data;
		}
		List<KlinePayload> payloads=new ArrayList<KlinePayload>();
		for (Map.Entry<Long, KlinePayload> entry : OHLCData.entrySet()){
			KlinePayload ohlc=entry.getValue();
			payloads.add(ohlc);
		}
		for (int i = 0; i < KDJ_N+1; i++) {
			// KDJ_N+1 zeros equals the K start KDJ_N+KDJ_M1-2 only while KDJ_M1 is 3; other values
			// shift K against the bars.
			K_data.add(0.0f);
		}
		for (int i = 0; i < KDJ_N+KDJ_M1+KDJ_M2-3; i++) {
			D_data.add(0.0f);
		}
		for (int i = 0; i < KDJ_N+KDJ_M1+KDJ_M2-3; i++) {
			J_data.add(0.0f);
		}
		float K,D,J;
		for (int i = 0; i < OHLCData.size(); i++) {
			// At i=10 the oldest window used by calculateK ends at bar 8 and starts at bar 0, so
			// no index goes negative.
			if (i>=KDJ_N+KDJ_M1-2) {
				//添加K数据  [默认0，画不出]
				K=calculateK(payloads,i,KDJ_N);
				K_data.add(K);
			}
		}
		for (int i = 0; i < OHLCData.size(); i++) {
			if (i>=KDJ_N+KDJ_M1+KDJ_M2-3) {
				//添加D数据  [默认0，画不出]
				D=calculateD(i,KDJ_M2,K_data);
				D_data.add(D);
			}
		}
		for (int i = 0; i < OHLCData.size(); i++) {
			if (i>=KDJ_N+KDJ_M1+KDJ_M2-3) {
				//添加J数据  [默认0，画不出]
				J=3*K_data.get(i)-2*D_data.get(i);
				J_data.add(J);
			}
		}
		KDJ_data.add(K_data);
		KDJ_data.add(D_data);
		KDJ_data.add(J_data);
		return KDJ_data;
	}
	
	
	/**
	 * Plain mean of the m2 K values ending at index; with m2=3 at index 12 it reads entries 10, 11
	 * and 12.
	 */
	private static float calculateD(int index,int m2,List<Float> k_data) {
		//m2周期内K值的算术平均值
		float sum=0;
		for (int i = index; i >= index-m2 +1; i--) {
			sum+=k_data.get(i);
		}
		float D=(sum/m2);
		return D;
	}
	
	/**
	 * Builds K as the simple average of KDJ_M1 RSV values whose n-bar windows end at index,
	 * index-1 and so on. It reads bars back to index-KDJ_M1-n+2.
	 */
	private static float calculateK(List<KlinePayload> payloads, int index, int n) {
		//m1周期内的K的算术平均值
		double sum=0;
		for (int x = 0; x < KDJ_M1; x++) {
			//N周期内的最高价
			double max = 0;
			for (int i = index-x; i >= index-x - n + 1; i--){
				double high = payloads.get(i).getHighPrice();
				if (i==index-x) {
					max = high;
				} else {
					if (max<high) {
						max = high;
					}
				}
			}
			
			//N周期内的最低价
			double min = 0;
			for (int i = index-x; i >= index-x - n + 1; i--) {
				double low = payloads.get(i).getLowPrice();
				if (i==index-x) {
					min = low;
				} else {
					if (min>low) {
						min = low;
					}
				}
			}
			//当天的收盘价
			double close = payloads.get(index-x).getClosePrice();
			sum += RSV(close,max,min);
		}
		float K=(float)(sum/KDJ_M1);
		return K;
	}
	
	
	/**
	 * For example, close 10, high 12 and low 8 give 50; a flat window uses max+1 so the
	 * denominator is 1.
	 */
	private static double RSV(double close,double max,double min) {
		//防止除零现象
		max = max - min == 0 ? max + 1 : max;
		double num = 100*(close-min)/(max-min);
		return num;
	}
	
	
	/**
	 * 获取MACD指标数据
	 * @param OHLCData
	 * @return List<List<Float>>列表 DIF List,DEA List,MACD List
	 */
	public static List<List<Float>> getMACD(TreeMap<Long, KlinePayload> OHLCData) {
		// Returns DIF, DEA and MACD lists in that order. Any exception is printed and the lists
		// added so far, possibly none, are returned.
		List<List<Float>> macdList=new ArrayList<List<Float>>();
		try{
			List<Float> DIFList=new ArrayList<Float>();
			List<Float> DEAList=new ArrayList<Float>();
			List<Float> MACDList=new ArrayList<Float>();
			if (OHLCData == null || OHLCData.size() <= 0) {
				macdList.add(DIFList);
				macdList.add(DEAList);
				macdList.add(MACDList);
				return macdList;
			}
			//将传来的数据进行转换，便于循环
			List<KlinePayload> payloads=new ArrayList<KlinePayload>();
			for (Map.Entry<Long, KlinePayload> entry : OHLCData.entrySet()){
				KlinePayload ohlc=entry.getValue();
				payloads.add(ohlc);
			}
			
			//计算DIF
			
			//因为DIF是EMA12-EMA26,只有N2周期以后才开始画线，DIFList初始化为0
			for (int i = 0; i < MACD_N2-1; i++) {
				DIFList.add(0f);
			}
			
			for (int i = 0; i < OHLCData.size(); i++) {
				// Each EMA is rebuilt from only its own n closes ending at i, not carried over
				// from the previous bar.
				if (i>=MACD_N2-1) {
					float ema12=calculateEMA(payloads,MACD_N1,i);
					float ema26=calculateEMA(payloads,MACD_N2,i);
					//DIF_data
					DIFList.add(ema12-ema26);
				}
			}
			
			//计算DEA
			
			//因为DEA是根据DIF算来的，只有N周期以后才开始画线，DEAList初始化为0
			for (int i = 0; i < MACD_N+MACD_N2-2; i++) {
				DEAList.add(0f);
			}
			
			for (int i = 0; i < DIFList.size(); i++) {
				// Starting at 33 makes the 9 DIF values read, i-8 through i, begin at index 25 or
				// later, so no padding enters DEA.
				if (i>=MACD_N+MACD_N2-2) {
					float dea=calculateDEA(DIFList,MACD_N,i);
					DEAList.add(dea);
				}
			}
			
			//计算MACD
			
			//因为MACD是根据DEA算来的，只有N周期以后才开始画线，MACDList初始化为0
			for (int i = 0; i < MACD_N+MACD_N2-2; i++) {
				MACDList.add(0f);
			}
			
			for (int i = 0; i < DIFList.size(); i++) {
				if (i>=MACD_N+MACD_N2-2) {
					// The histogram value is twice DIF minus DEA; DIF 0.5 and DEA 0.2 give 0.6.
					MACDList.add(2*(DIFList.get(i)-DEAList.get(i)));
				}
			}
			
			macdList.add(DIFList);
			macdList.add(DEAList);
			macdList.add(MACDList);
		}catch(Exception e){
			e.printStackTrace();
		}
		return macdList;
	}
	
	/**
	 * Applies the same n-step recurrence as calculateEMA to the DIF values ending at index.
	 */
	private static float calculateDEA(List<Float> dIFList, int n, int index) {
		//求个值EMA
		double y=0;
		for (int i = 1; i <= n; i++) {
			try{
				int currentIndex=index-n+i;
				double x=dIFList.get(currentIndex);
				// On step 1, y equals the first value; each later step weights the old y by i-1
				// and the new value by 2.
				y=((i-1)*y+2*x)/(i+1);
			}catch(Exception e){
				e.printStackTrace();
				return (float)y;
			}
		}
		return (float)y;
	}

	/**
	 * 计算指数加权移动平均数
	 * EMA(N,i)=[2*Xi+(N-1)*EMA(N,i-1)]/(N+1)
	 * 定义x数据，在收盘价数据中取n个数据，nday参数决定循环次数
	 * y为函数值，每次循环由上一次的y算出来
	 * @param payloads
	 * @param n
	 * @param index
	 */
	private static float calculateEMA(List<KlinePayload> payloads, int n, int index) {
		//求个值EMA(N)
		double y=0;
		// For example, with n=3 and closes 10, 11 and 12, y goes 10, then (10+22)/3≈10.67, then
		// (21.33+24)/4≈11.33.
		for (int i = 1; i <= n; i++) {
			try{
				int currentIndex=index-n+i;
				double x=payloads.get(currentIndex).getClosePrice();
				y=((i-1)*y+2*payloads.get(index - n + i).getClosePrice())/(i+1);
			}catch(Exception e){
				// A window reaching before bar 0 throws from get(); the partial y built so far is
				// returned.
				e.printStackTrace();
				return (float) y;
			}
		}
		return (float) y;
	}
	
	/**
	 * Largest value over the index range start (inclusive) to end (exclusive) across the DIF, DEA
	 * and MACD lists, used as a chart bound.
	 */
	public static float getMax(List<Float> diflist,List<Float> dealist
			,List<Float> macdlist,int start, int end) {
		float max=0;
		try{
			for (int i = start; i < end; i++) {
				float dif = diflist.get(i);
				// The running maximum takes the first DIF value only when the range starts at 0;
				// otherwise it starts at 0, so the result is then at least 0.
				if (i==0) {
					max=dif;
				} else {
					if (dif>max) {
						max=dif;
					}
				}
			}
			
			for (int i = start; i < end; i++) {
				float dea = dealist.get(i);
				if (dea>max) {
					max=dea;
				}
			}
			
			for (int i = start; i < end; i++) {
				float macd=macdlist.get(i);
				if (macd>max) {
					max=macd;
				}
			}
		}catch(Exception e){
			// An out-of-range index ends the scan, and the maximum found so far is returned.
			e.printStackTrace();
		}
		return max;
	}
	
	/**
	 * Same as the three-list version but over DIF and DEA only, with the same 0 starting value
	 * when start is above 0.
	 */
	public static float getMax(List<Float> diflist,List<Float> dealist,int start, int end) {
		float max=0;
		try{
			for (int i = start; i < end; i++) {
				float dif = diflist.get(i);
				if (i==0) {
					max=dif;
				} else {
					if (dif>max) {
						max=dif;
					}
				}
			}
			
			for (int i = start; i < end; i++) {
				float dea = dealist.get(i);
				if (dea>max) {
					max=dea;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return max;
	}

	/**
	 * Smallest value over the index range start (inclusive) to end (exclusive) across the three
	 * lists; when start is above 0 the minimum starts at 0, so the result is at most 0.
	 */
	public static float getMin(List<Float> diflist,List<Float> dealist
			,List<Float> macdlist,int start, int end) {
		float min=0;
		try{
			for (int i = start; i < end; i++) {
				float dif = diflist.get(i);
				if (i==0) {
					min=dif;
				} else {
					if (dif<min) {
						min=dif;
					}
				}
			}
			
			for (int i = start; i < end; i++) {
				float dea = dealist.get(i);
				if (dea<min) {
					min=dea;
				}
			}
			
			for (int i = start; i < end; i++) {
				float macd=macdlist.get(i);
				if (macd<min) {
					min=macd;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return min;
	}
	
	/**
	 * Two-list version over DIF and DEA with the same starting rule and the same handling of an
	 * out-of-range index.
	 */
	public static float getMin(List<Float> diflist,List<Float> dealist,int start, int end) {
		float min=0;
		try{
			for (int i = start; i < end; i++) {
				float dif = diflist.get(i);
				if (i==0) {
					min=dif;
				} else {
					if (dif<min) {
						min=dif;
					}
				}
			}
			
			for (int i = start; i < end; i++) {
				float dea = dealist.get(i);
				if (dea<min) {
					min=dea;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return min;
	}

}
