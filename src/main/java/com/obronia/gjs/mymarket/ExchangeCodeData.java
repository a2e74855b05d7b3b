/*
 * Holds the app-wide market symbol lists, the watch-list codes and the colour setting as static
 * state shared by every caller. setExchangeCodes takes the full list and splits it by coin type,
 * by the getIsHuobi flag and by the futures flag. It then rebuilds the per-market grouping and
 * broadcasts EXCHANGE_CODE_READY, so the lists are ready for lookups when receivers react. The
 * watch-list methods keep in-memory code lists and write them to preferences as comma-joined
 * strings. The colour mode is resolved once from preferences or the device country and then
 * cached.
 */
package com.obronia.gjs.mymarket;

import android.content.Context;
import android.content.Intent;

import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.mymarket.entity.ExchangeCodes;
import com.obronia.gjs.mymarket.entity.IndexInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 币种列表数据
 */

public class ExchangeCodeData {

	//列表数据
	public static List<ExchangeCodes> codes = null;

	//btc标的
	public static List<ExchangeCodes> btcCodes = new ArrayList<ExchangeCodes>();

	//ltc标的
	public static List<ExchangeCodes> ltcCodes = new ArrayList<ExchangeCodes>();

	//火币站的标的
	public static List<ExchangeCodes> huobiCodes = new ArrayList<ExchangeCodes>();

	//非火币第三方btc站的标的
	public static List<ExchangeCodes> notHuobiBtcCodes = new ArrayList<ExchangeCodes>();

	//非火币第三方ltc站的标的
	public static List<ExchangeCodes> notHuobiLtcCodes = new ArrayList<ExchangeCodes>();

	//自选列表的标的
	public static List<String> negativeCodes = new ArrayList<String>();

	//btc期货标的
	public static List<ExchangeCodes> futuresBtcCodes = new ArrayList<ExchangeCodes>();

	//ltc期货标的
	public static List<ExchangeCodes> futuresLtcCodes = new ArrayList<ExchangeCodes>();

	//按市场分隔的标的
	public static List<ExchangeCodes> listMarket = new ArrayList<ExchangeCodes>();
	/**
	 * Index-aligned with listMarket: entry i holds every grouped code whose market id matches that
	 * of listMarket.get(i).
	 */
	public static List<List<ExchangeCodes>> listGroupChild = new ArrayList<List<ExchangeCodes>>();

	//自选列表的标的
	public static HashMap<String, ExchangeCodes> localCodes = new HashMap<String, ExchangeCodes>();

	//指数列表的标的
	public static List<IndexInfo> indexs = new ArrayList<IndexInfo>();

	//首页刷新时间
	public static long HOME_TIME = 0;

	//pc站轮询时间
	public static int POLLTIME = 2 * 1000;

	//期货轮询间隔
	public static int FUTURESPOLLTIME = 5 * 1000;

	// 初始化标的广播
	public static String EXCHANGE_CODE_READY = "com.huobi.exchange_code_ready";

	/**
	 * 0 means not yet resolved; getColorMode and updateColorMode only ever store 1 or 2 here.
	 */
	public static int mColorMode = 0;

	/**
	 * 获取某个合约的名称
	 * @param contractCode
	 */
	public static String getExchangeName(String contractCode){
		// Stays empty when codes is null or empty, when contractCode is null, or when nothing
		// matches, so callers get "" rather than null.
		String util = "";
		try{
			if(codes != null && codes.size() > 0){
				if(contractCode != null){
					for (ExchangeCodes exchangeCodes : codes) {
						// Matches against the contract type, not the symbol code, and returns the
						// first match in list order.
						if(contractCode.equals(exchangeCodes.getContractType())){
							util = exchangeCodes.getName();
							break;
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return util;
	}

	/**
	 * 初始化标列表
	 * @param context
	 * @param datas
	 */
	public static void setExchangeCodes(Context context,List<ExchangeCodes> datas){
		try {
			if(datas != null && datas.size() > 0){

				//列表数据
				codes = datas;

				// All derived lists are cleared before refilling, so a repeat call leaves no stale
				// entries; with null or empty input they keep their old contents.
				btcCodes.clear();
				ltcCodes.clear();
				notHuobiBtcCodes.clear();
				notHuobiLtcCodes.clear();;
				huobiCodes.clear();
				futuresBtcCodes.clear();
				futuresLtcCodes.clear();
				for (ExchangeCodes exchangeCodes : datas) {
					int nCoin = exchangeCodes.getCoinType();
					// Coin type 1 goes to the btc lists and any other value goes to the ltc lists;
					// codes with getIsHuobi() == 1 from both coins share huobiCodes.
					if(nCoin == 1){
						btcCodes.add(exchangeCodes);
						int nIsHuobi = exchangeCodes.getIsHuobi();
						if(nIsHuobi != 1){
							notHuobiBtcCodes.add(exchangeCodes);
						}
						else{
							huobiCodes.add(exchangeCodes);
						}
					}
					else{
						ltcCodes.add(exchangeCodes);
						int nIsHuobi = exchangeCodes.getIsHuobi();
						if(nIsHuobi != 1){
							notHuobiLtcCodes.add(exchangeCodes);
						}
						else{
							huobiCodes.add(exchangeCodes);
						}
					}
				}
				// The futures lists are filtered from btcCodes and ltcCodes, so they must run
				// after the loop above has filled those lists.
				for (ExchangeCodes exchangeCodes : btcCodes) {
					boolean bFutures = exchangeCodes.isFutures();
					if(bFutures) {
						futuresBtcCodes.add(exchangeCodes);
					}
				}
				for (ExchangeCodes exchangeCodes : ltcCodes) {
					boolean bFutures = exchangeCodes.isFutures();
					if(bFutures) {
						futuresLtcCodes.add(exchangeCodes);
					}
				}

				//设置分组
				setCodeGroupByMarket();

				// Sent last so that receivers of the broadcast find every list already populated;
				// nothing is sent when datas is null or empty.
				Intent intent = new Intent();
				intent.setAction(EXCHANGE_CODE_READY);
				context.sendBroadcast(intent);
			}
			else{
				//没有数据
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 根据标的号获取当前合约信息
	 * @return
	 */
	public static ExchangeCodes getCodeInfo(String strCode) {
		ExchangeCodes temp = null;
		try{
			// Null or empty codes return null at once; otherwise the btc list is searched before
			// the ltc list, and the first code that matches wins.
			if(strCode != null && !strCode.equals("")) {
				if(btcCodes != null && btcCodes.size() > 0) {
					for(int i=0;i<btcCodes.size();i++) {
						temp = btcCodes.get(i);
						if(temp != null) {
							if(strCode.equals(temp.getCode())) {
								return temp;
							}
						}
					}
				}
				if(ltcCodes != null && ltcCodes.size() > 0) {
					for(int i=0;i<ltcCodes.size();i++) {
						temp = ltcCodes.get(i);
						if(temp != null) {
							if(strCode.equals(temp.getCode())) {
								return temp;
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// On no match this returns null.
		return null;
	}

	/**
	 * 修改本地选自的币种标的
	 */
	public static void modifyLocalCodes(Context context,ExchangeCodes code,boolean in){
		try {
			if(code != null){
                if(negativeCodes == null){
                    negativeCodes = new ArrayList<>();
                }

                String key = code.getCode();

                // On an empty list a removal request does nothing; adds are skipped when the key
                // is already present, so the list never holds duplicates.
                if(negativeCodes.size() <= 0){
                    if(in) {
                        negativeCodes.add(key);
                    }
                } else {
                    if(in){

                        if(!negativeCodes.contains(key)) {
                            negativeCodes.add(key);
                        }
                    }
                    else{
                        if(negativeCodes.contains(key)) {
                            negativeCodes.remove(key);
                        }
                    }
                }

				// The preference string is rewritten on every non-null call, even when the list
				// did not change.
				generateNegativeString(context,negativeCodes);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 生成自选列表的字符
	 * @param context
	 * @param temp
	 */
	private static void generateNegativeString(Context context,List<String> temp){
		try {
			// Joins with commas and no trailing separator, for example ["a","b","c"] gives
			// "a,b,c"; an empty list stores "".
			StringBuffer codeStr = new StringBuffer();
			int count = 0;
			for(String code:temp){
				if(count != 0){
					codeStr.append(",");
				}
				codeStr.append(code);
				count++;
			}
			ConfigPreferences.saveConfigKeyInfo(context, "user_config", "config_negative_code_string",codeStr.toString());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Same joining as generateNegativeString but writes to config_local_code_string.
     */
    private static void generateLocalString(Context context,List<String> temp){
        try {
            StringBuffer codeStr = new StringBuffer();
            int count = 0;
            for(String code:temp){
                if(count != 0){
                    codeStr.append(",");
                }
                codeStr.append(code);
                count++;
            }
            ConfigPreferences.saveConfigKeyInfo(context, "user_config", "config_local_code_string",codeStr.toString());
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * 初始化自选币种
	 * @param context
	 * @param codes
	 */
	public static void initLocalCodes(Context context,List<ExchangeCodes> codes){
		try {
			if(codes != null && codes.size() > 0){
				StringBuffer codeStr = new StringBuffer();
				// Existing entries are kept, and a code already present is replaced by the new
				// object; the saved string lists only the codes passed in, in their given order.
				if(localCodes == null)
				{
					localCodes = new HashMap<String, ExchangeCodes>();
				}
				for(int i=0;i<codes.size();i++){
					localCodes.put(codes.get(i).getCode(), codes.get(i));
					if(i != 0){
						codeStr.append(",");
					}
					codeStr.append(codes.get(i).getCode());
				}
				ConfigPreferences.saveConfigKeyInfo(context, "user_config", "config_local_code_string",codeStr.toString());
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 初始化自选币种
	 * @param context
	 * @param codes
	 */
	public static void initLocalCodes(Context context,List<ExchangeCodes> codes,String codeString){
		try {
			if(codes != null && codes.size() > 0){

                if(localCodes == null){
                    localCodes = new HashMap<String, ExchangeCodes>();
                }

                List<String> temp = new ArrayList<String>();

                // Rebuilt from scratch. Saved order comes first, then new codes in server order.
                // For example, codeString "b,x,a" and codes [a,b,c] give [b,a,c]; "x" is dropped
                // because no code matches it.
                localCodes.clear();
				String[] codeNames = codeString.split(",");
                for(int i=0;i<codeNames.length;i++){
                    for(int x=0;x<codes.size();x++){
                        if(codeNames[i].equals(codes.get(x).getCode())){
                            temp.add(codes.get(x).getCode());
                            localCodes.put(codes.get(x).getCode(), codes.get(x));
                            break;
                        }
                    }
                }

                //将新数据放到自选列表中
                for (ExchangeCodes code : codes) {
                    if(!localCodes.containsKey(code.getCode())){
                        localCodes.put(code.getCode(), code);
                        temp.add(code.getCode());
                    }
                }

                generateLocalString(context,temp);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Returns an empty list for null or "". String.split drops trailing empty pieces but keeps
     * inner ones, so "a,,b," yields ["a","","b"].
     */
    public static List<String> initLocalCodesByStr(String codeStr){
        List<String> locals = new ArrayList<String>();
        try {
            if(codeStr != null && !"".equals(codeStr)){
                String[] codeArr = codeStr.split(",");
                for (String str : codeArr) {
                    locals.add(str);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return locals;
    }

	/**
	 * 根据市场Id进行分组
	 * @return
	 */
	public static boolean setCodeGroupByMarket(){
		boolean bRet = false;
		try {
			// When huobiCodes is empty the previous grouping is left untouched rather than
			// cleared.
			if(listMarket != null && listGroupChild != null) {
				if(huobiCodes != null && huobiCodes.size() > 0) {
					listMarket.clear();
					listGroupChild.clear();
					Map<String, List<ExchangeCodes>> tempMap = new HashMap<String, List<ExchangeCodes>>();
					for (ExchangeCodes tempCode : huobiCodes) {
						String strId = tempCode.getMarketId();
						boolean isFutures = tempCode.isFutures();
						// Codes with a null or empty market id and futures codes are left out of
						// every group.
						if (strId != null && !strId.equals("") && !isFutures) {
							List<ExchangeCodes> tempList = null;
							if (!tempMap.containsKey(strId)) {
								tempList = new ArrayList<ExchangeCodes>();
								tempMap.put(strId, tempList);
								// The first code seen for each market becomes its group header.
								// For example, market ids m1, m2, m1 for c1, c2, c3 give
								// listMarket [c1,c2] and listGroupChild [[c1,c3],[c2]].
								listMarket.add(tempCode);
							} else {
								tempList = tempMap.get(strId);
							}
							tempList.add(tempCode);
						}
					}

					for (ExchangeCodes tempCode : listMarket) {
						List<ExchangeCodes> tempList = tempMap.get(tempCode.getMarketId());
						listGroupChild.add(tempList);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return bRet;
	}

	public static void generateNega(String negativeCode){
		try {
			// A new list replaces the old one each time, so null or empty input leaves an empty
			// list rather than the previous codes.
			negativeCodes = new ArrayList<String>();
			if(negativeCode != null && !negativeCode.equals("")) {
				String[] codes = negativeCode.split(",");
				for (int i = 0; i < codes.length; i++) {
					negativeCodes.add(codes[i]);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取配色方案类型
	 * @param context
	 * @return
	 */
	public static int getColorMode(Context context){
		int nRet = mColorMode;
		// A cached 1 or 2 is returned without touching preferences; with a null context the raw
		// cached value, possibly 0, is returned.
		if(nRet != 1 && nRet != 2) {
			if (context != null) {
				try {
					int nInt = ConfigPreferences.getConfigKeyInfoInt(context, "user_config", "config_color_mode");
					if (nInt == 1 || nInt == 2) {
						mColorMode = nInt;
					} else {
						// With no valid saved mode, country "CN" maps to 1 and every other country
						// to 2; this choice is cached but not saved.
						String strContry = context.getResources().getConfiguration().locale.getCountry();
						if (strContry.equals("CN")) {
							mColorMode = 1;
						} else {
							mColorMode = 2;
						}
					}
					nRet = mColorMode;
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure 1 is returned, but mColorMode may already hold a value set
					// before the exception.
					nRet = 1;
				}
			}
		}
		return nRet;
	}

	/**
	 * 更新配色方案的值
	 * @param context
	 * @param corlorMode 1 或 2
	 * @return
	 */
	public static boolean updateColorMode(Context context,int corlorMode){
		boolean bRet = false;
		// Values other than 1 or 2 are ignored and return false; the cache changes only when the
		// preference write reports success.
		if(corlorMode == 1 || corlorMode == 2){
			if(context == null){
				return bRet;
			}
			try {
				bRet = ConfigPreferences.saveConfigKeyInfo(context,"user_config","config_color_mode",corlorMode);
				if(bRet){
					mColorMode = corlorMode;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * Overwrites the config_negative_code_string preference with a fixed list but leaves the
	 * in-memory negativeCodes unchanged; it always returns true.
	 */
	public static boolean saveNoShowCode(Context context){
		boolean bRet = true;
		try {
			List<String> tempList = new ArrayList<String>();
			tempList.add("okcoinbtc");
			tempList.add("okcoinltc");
			tempList.add("chinabtc");
			tempList.add("chinaltc");
			generateNegativeString(context, tempList);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return bRet;
	}
}
