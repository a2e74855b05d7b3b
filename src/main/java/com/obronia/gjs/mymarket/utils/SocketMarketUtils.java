/*
 * Keeps one shared socket.io connection to a market-data endpoint, tracks its state, and turns
 * incoming events into Handler messages and stored k-line rows. Callers set a context and a URL
 * (checkHangQingRefresh picks the URL from the refresh preference), call netStart to watch
 * connectivity, then subscribe through pushMessageRequest or the request methods; a send while not
 * connected starts connect instead of sending. connect arms an 8-second connect timeout and
 * onConnect arms a 60-second first-data timeout; either one firing drops the client and reconnects
 * unless disconnect has set the stop flag. "request" and "message" events are parsed element by
 * element and dispatched by msgType, and status changes go out as BCAST_NET_STATUS broadcasts.
 */
package com.obronia.gjs.mymarket.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.entity.LastKLine;
import com.obronia.gjs.mymarket.entity.LastKlinePayload;
import com.obronia.gjs.mymarket.entity.LastTimeLine;
import com.obronia.gjs.mymarket.entity.MarketDepthTop;
import com.obronia.gjs.mymarket.entity.MarketDetail;
import com.obronia.gjs.mymarket.entity.MarketDetailPayLoad;
import com.obronia.gjs.mymarket.entity.MarketLinkInfo;
import com.obronia.gjs.mymarket.entity.MarketLinkInfoItem;
import com.obronia.gjs.entity.MarketOverview;
import com.obronia.gjs.mymarket.entity.ReqKLine;
import com.obronia.gjs.mymarket.entity.ReqKLinePayload;
import com.obronia.gjs.mymarket.entity.SocketRequest;
import com.obronia.gjs.utils.MiscUtil;
import com.google.gson.Gson;
import com.socketio.SocketIOClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning concerns m_myHandler, an anonymous Handler subclass created with the
 * no-argument constructor, so it runs on the looper of the thread that builds the instance.
 */
@SuppressLint("HandlerLeak")
public class SocketMarketUtils implements SocketIOClient.SocketIOListener {
	
	public static final String version = "1";
	public static final String requestIndex = "1";
	
	/**
	 * Static, so every instance shares it; lastKLine and reqKLine payloads are kept only when
	 * their "period" string equals this value exactly.
	 */
	private static String m_current_period = "5min";
	
	public static final String BCAST_NET_STATUS = "bcast_net_status";
	
	public static final String FIELD_NET_STATUS = "field_net_status";
	
	private SocketIOClient mCurrentClient = null;
	
	private static SocketMarketUtils m_ioUtils = null;
	
	private static Gson mGson = new Gson();
	
	/**
	 * Holds one NET_* value; connect treats only NET_CONNECTING and NET_CONNECTED as busy, so INI,
	 * DISCONNECT, CONNECTION_YES and CONNECTION_NO all let a new attempt start.
	 */
	private int mNetStatus = 0;
	
	/**
	 * These values are assigned and broadcast one at a time, never combined as bits.
	 */
	public static final int NET_INI = 0;
	
	public static final int NET_CONNECTING = 1;
	
	public static final int NET_CONNECTED = 2;
	
	public static final int NET_DISCONNECT = 4;
	
	public static final int NET_CONNECTION_YES = 8;
	
	public static final int NET_CONNECTION_NO = 16;
	
	//刷新模式：0：未定义(setting still in initialization process),1:即时刷新(RT-real time),2:wifi环境无极刷新，外围自动设置刷新
	public static final int HANGQING_REFRESH_UNKNOWN = 0;
	
	/**
	 * getHangQingUrl maps RT to the fast URL, SLOW to the slow URL, and any other value, WIFI
	 * included, to fast on Wi-Fi and slow otherwise.
	 */
	public static final int HANGQING_REFRESH_RT = 1;
	
	public static final int HANGQING_REFRESH_WIFI = 2;
	
	public static final int HANGQING_REFRESH_SLOW = 4;
	
	public static final int HANGQING_REFRESH_DEFAULT = HANGQING_REFRESH_SLOW;
	
	
	/**
	 * Broadcast in FIELD_NET_STATUS after a URL change in WIFI mode, to report which feed the new
	 * connection uses.
	 */
	public static final int NET_HANGQING_REFRESH_RT = 32;
	
	public static final int NET_HANGQING_REFRESH_SLOW = 64;
	
	/**
	 * Set by disconnect and cleared by connect; reConnect skips reconnecting while it is set, and
	 * onConnect ignores a connection that completes after it was set.
	 */
	private boolean m_bStop = false;
	
	/**
	 * Last connectivity seen by netStart or the receiver; onConnected reads it to decide whether a
	 * network change needs handling.
	 */
	private boolean m_bNetOn = false;
	
	//数据是否返回，60s数据超时判断
	private boolean m_bRecvData = false;
	
	//保存socket节点url
	private String m_strUrl = "";
	
	/**
	 * Set when checkHangQingRefresh changes or lacks a URL, and consumed once by the next
	 * onConnect.
	 */
	private boolean m_bChangeHangQing = false;
	
	private NetworkStatus.ConnectivityChangeReceiver mNetworkStatusReceiver = null; 
	
	//socket.io Message Callback handler,to post to the graphic view;
	private Handler mHandler;
	
	private Context m_context;
	
	/**
	 * Values of Message.what sent to mHandler; whoever handles mHandler must switch on these same
	 * numbers.
	 */
	private static final int LAST_K_LINE = 107;
	
	
	private static final int LAST_TIME_LINE = 108;
	
	private static final int MARKET_OVERVIEW = 109;
	
	private static final int MARKET_DETAILEX = 1032;
	
	private static final int MARKET_DETAIL = 101;
	
	private static final int RECV_DATA_TIMEOUT = 805;
	
	private static final int MARKET_REQ_KLINE = 202;
	
	
	//保存详情数据于后续页面使用
	public static MarketDetailPayLoad mMarketDetailPayload = null;

	//网络连接超时，触发时间8s
	private static final int NET_CONNECT_TIMEOUT = 804;
	

	/**
	 * Private so that instances come only from getInstance.
	 */
	private SocketMarketUtils(){
		mNetStatus = NET_INI;
	}
	
	
	/**
	 * Creates the shared instance on the first call and returns it on every later call.
	 */
	public static SocketMarketUtils getInstance(){
		if(m_ioUtils == null){
			m_ioUtils = new SocketMarketUtils();
		}
		
		return m_ioUtils;
	}
	
    public int getNetStatus(){
    	
    	return mNetStatus;
    }
    
	/**
	 * Handles the two timeout messages; both paths treat a timeout as a dead link and rebuild it.
	 */
	Handler m_myHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			
		 
			switch (msg.what) 
			{
					
			case NET_CONNECT_TIMEOUT:
			{
				try{
					
					// Removes any copy of the timeout still queued, so one stale runnable cannot
					// start a second reconnect.
					m_myHandler.removeCallbacks(mNetTimeoutRunnable);
					
					// doDisconnect rather than disconnect, so m_bStop stays false and reConnect
					// goes ahead.
					doDisconnect();
					
					// 重连
					reConnect();
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
			
			}
			break;
			case RECV_DATA_TIMEOUT:
			{
				try{
					m_myHandler.removeCallbacks(mDataTimeoutRunnable);
					
					doDisconnect();
					
					// 重连
					reConnect();
				}
				catch(Exception e){
					e.printStackTrace();
				}
	
			}
			break;
					
			}
						
			
		}
	};
	
	
	/**
	 * Posted with postDelayed by connect; it only forwards a message, so the teardown runs inside
	 * handleMessage.
	 */
	Runnable mNetTimeoutRunnable = new Runnable() {
		public void run() {
			
			try {
				
				m_myHandler.sendEmptyMessage(NET_CONNECT_TIMEOUT);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	//60s检测
	Runnable mDataTimeoutRunnable = new Runnable() {
		public void run() {
			
			try {
				
				m_myHandler.sendEmptyMessage(RECV_DATA_TIMEOUT);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	public boolean netStart(){
    	
    	boolean bRet = false;
    	
    	try{
    		
    		
    		
    		// m_context must already be set through setContext, since the connectivity check uses
    		// it.
    		m_bNetOn = NetworkStatus.isConnected(m_context);
    		

    		
    		//网络状态广播
    		if(mNetworkStatusReceiver == null){
	    		mNetworkStatusReceiver = new NetworkStatus.ConnectivityChangeReceiver(){
	    			
	    			@Override
	    			protected void onDisconnected() {
	    				
	    				try{
	    					// Marks the device offline and broadcasts NET_CONNECTION_NO; the
	    					// socket client itself is left as it is.
	    					m_bNetOn = false;
	    					
	    					mNetStatus = SocketMarketUtils.NET_CONNECTION_NO;
	    					
	    					Intent intent = new Intent();
	    				    intent.setAction(BCAST_NET_STATUS);
	    				    intent.putExtra(FIELD_NET_STATUS, mNetStatus);
	    				    MenuActivity.getInstance().sendBroadcast(intent);
	    				    
	    				}
	    				catch(Exception e){
	    					e.printStackTrace();
	    				}
	    				
	    				
	    			}
	    			
	    			
	    			@Override
	    			protected void onConnected(int networktype, boolean isConnected2Wap, boolean isConnected2Net) {
	    				
	    				try{
	    					
	    					// Nothing happens when the device was already online and the socket is
	    					// connecting or connected; for example, after onDisconnected left the
	    					// flag false and the status at NET_CONNECTION_NO, the next onConnected
	    					// takes the else branch.
	    					if((m_bNetOn == true)
	    							&&((mNetStatus == SocketMarketUtils.NET_CONNECTED)
	    									||(mNetStatus == SocketMarketUtils.NET_CONNECTING))){
	    						
	    					  
	    					}
	    					else{
		    					
		    					 m_bNetOn = true;

		    					 mNetStatus = SocketMarketUtils.NET_CONNECTION_YES;
		    					 
		    					 Intent intent = new Intent();
		    					 intent.setAction(BCAST_NET_STATUS);
		    					 intent.putExtra(FIELD_NET_STATUS, mNetStatus);
		    					 MenuActivity.getInstance().sendBroadcast(intent);
		    					 
		    					 //wifi、gprs切换时需要重连刷新socket
		    					 checkHangQingRefresh();
		    					 
	    					}
	    					
	    				}
	    				catch(Exception e){
	    					e.printStackTrace();
	    				}
	    				
	    				
	    				
	    			}
	    			 
	    		 };

	    		 NetworkStatus.registerReceiver(m_context, mNetworkStatusReceiver);
	    		 
    		}
    		
    		
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		bRet = false;
    	}
    	
    	return bRet;
    }

	/**
	 * Unregisters the receiver first so a network change cannot reconnect, then disconnect sets
	 * the stop flag so pending timeouts do not reconnect either.
	 */
	public boolean netStop(){
    	
    	
    	boolean bRet = false;
    	
    	try{
    		
    		//网络状态广播
    		 if(mNetworkStatusReceiver != null){
    			 
    			NetworkStatus.unregisterReceiver(m_context, mNetworkStatusReceiver);
    			mNetworkStatusReceiver = null;
    		 }
    		 
    		 disconnect();
    		
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		bRet = false;
    	}
    	
    	return bRet;
    }    
    
    /**
     * Target for parsed market messages; dispatchMessages skips all work while this is null.
     */
    public void setHandler(Handler mMyHandler) {
        if (mMyHandler != mHandler) {
            mHandler = mMyHandler;
        }
    }
    
    /**
	 * 请求k线；页面请求可用与行情线
	 * 
	 * @param socketRequest
	 */
	public boolean requestMarketInfo(SocketRequest socketRequest) {
		boolean bResult = false;
		if (socketRequest != null) {
			List<SocketRequest> ios = new ArrayList<SocketRequest>();
			ios.add(socketRequest);
			bResult = subscribeInTime(mGson.toJson(ios));
		}
		
		return bResult;
	}    
    
    
	/**
	 * 注册行情链接；页面请求可用于行情线
	 * 
	 * @param io
	 */
	public boolean registerMarketLink(MarketLinkInfo io) {
		boolean bResult = false;
		if (io != null) {
			List<MarketLinkInfo> ios = new ArrayList<MarketLinkInfo>();
			ios.add(io);
			bResult = subscribeInTime(mGson.toJson(ios));
		}
		
		return bResult;
	}
	
	/**
	 * 注销k线行情
	 * 
	 * @param io
	 * @param handler 
	 */
	public void logoutMarketLink(MarketLinkInfo io, Handler handler) {
		if (io != null) {
			List<MarketLinkInfo> ios = new ArrayList<MarketLinkInfo>();
			ios.add(io);
			
			if(mCurrentClient != null)
			{
				subscribeInTime(mGson.toJson(ios));
			}
		}
	}
	
	/**
	 * 即时发送k线请求，若未连接则连接
	 * 
	 * @param message
	 */
	private boolean subscribeInTime(String message) {
		boolean bResult = false;
		if (mCurrentClient != null && mNetStatus == NET_CONNECTED) {
			try {
				JSONArray array = new JSONArray(message);
				mCurrentClient.emit("request", array);
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//若未连接
			connect();
		}
		return bResult;
	}
	
	/**
	 * mHandler must be set before request replies arrive, since obtainMessage is called on it
	 * without a null check.
	 */
	protected void dispatchRequest(JSONObject jsonObject, String msg) {
		Message message = mHandler.obtainMessage();
		switch (msg) {
		case "reqKLine":
			//数据保存线程开启
			JSONObject payload = MiscUtil.getNodeJSonObject(jsonObject, "payload");
			//check period
			if(m_current_period.equals(MiscUtil.getNodeJSonValue(payload, "period"))){
				ReqKLine reqKLine = mGson.fromJson(jsonObject.toString(), ReqKLine.class);
				if(reqKLine!=null){
					//保存数据
					saveKline(reqKLine);
				}
			}
			break;	
		default:
			break;
		}
		// Sent only if a branch set obj; the reqKLine branch leaves it unset and delivers its rows
		// through the message saveKline sends.
		if (message.obj != null) {
			message.sendToTarget();
		}
	}
	
	/**
	 * Inserts one payload on the calling thread, which for lastKLine is the socket callback
	 * thread.
	 */
	private void saveKline(LastKLine lastKline){
		try{
			DatabaseAdapter databaseAdapter = MenuActivity.getDatabaseInstance();
			if(lastKline!=null){
				databaseAdapter.kline_insert(lastKline.getPayload());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Converts column arrays into rows on a new thread, so the database work stays off the socket
	 * callback.
	 */
	private void saveKline(final ReqKLine reqKLine) {
		//主要是为了保存数据
		
		new Thread(){
			public void run() {
				try{
					DatabaseAdapter databaseAdapter = MenuActivity.getDatabaseInstance();
					List<LastKlinePayload> lastKlinePayloads = new ArrayList<LastKlinePayload>();
					if(reqKLine!=null){
						// Row count comes from the count array; for example, a count array of
						// length 3 gives three rows, row i taking element i of each array, so
						// every other array must hold at least that many elements.
						for(int i = 0, count = reqKLine.getPayload().getCount().length;i < count;i++){
							ReqKLinePayload reqKLinePayload = reqKLine.getPayload();
							LastKlinePayload lastKlinePayload = new LastKlinePayload();
							lastKlinePayload.setAmount(reqKLinePayload.getAmount()[i]);
							lastKlinePayload.setClose(reqKLinePayload.getPriceLast()[i]);
							lastKlinePayload.setCount(reqKLinePayload.getCount()[i]);
							lastKlinePayload.setDate(reqKLinePayload.getTime()[i]);
							lastKlinePayload.setHigh(reqKLinePayload.getPriceHigh()[i]);
							lastKlinePayload.setLow(reqKLinePayload.getPriceLow()[i]);
							lastKlinePayload.setOpen(reqKLinePayload.getPriceOpen()[i]);
							lastKlinePayload.setPeriod(reqKLinePayload.getPeriod());
							lastKlinePayload.setSymbolId(reqKLinePayload.getSymbolId());
							lastKlinePayload.setVolume(reqKLinePayload.getVolume()[i]);
							lastKlinePayloads.add(lastKlinePayload);
						}
						// The delete call gets the first row's date as its time argument together
						// with the symbol and period.
						if(lastKlinePayloads.size()>0){
							long timeMin = lastKlinePayloads.get(0).getDate();
							databaseAdapter.deleteDataByPeriodByTime(reqKLine.getPayload().getSymbolId(), reqKLine.getPayload().getPeriod(), timeMin);
						}
						// The rows reach mHandler before the insert below runs, so a reader of the
						// database may briefly miss them.
						Message message = mHandler.obtainMessage();
						message.what = MARKET_REQ_KLINE;
						message.obj = lastKlinePayloads;
						message.sendToTarget();
						
						databaseAdapter.klineInsertByList(lastKlinePayloads);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			};
		}.start();

	}

	
	/**
	 * Maps msgType to an entity class and a what code; unknown types leave obj null, so nothing is
	 * sent.
	 */
	private void dispatchMessages(JSONObject message, String action) {
		
		try{
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				
					switch (action) {
					case "marketOverview":
						MarketOverview marketOverview = mGson.fromJson(
								message.toString(), MarketOverview.class);
						msg.what = MARKET_OVERVIEW;
						msg.obj = marketOverview;
						break;
					case "marketDetail":
					// The numbered marketDetail variants share MARKET_DETAIL and also refresh the
					// static mMarketDetailPayload.
					case "marketDetail0":
					case "marketDetail1":
					case "marketDetail2":
					case "marketDetail3":
					case "marketDetail4":
					case "marketDetail5":
						MarketDetail marketDetail = mGson.fromJson(
								message.toString(), MarketDetail.class);
						msg.what = MARKET_DETAIL;
						msg.obj = marketDetail;
						if(marketDetail != null){
							mMarketDetailPayload = marketDetail.getPayload();
						}
						else{//清空
							mMarketDetailPayload = null;
						}
						break;
					case "marketDepthTopShort":
						MarketDepthTop marketDepthTop = mGson.fromJson(
								message.toString(), MarketDepthTop.class);
						msg.what = MARKET_DETAILEX;
						msg.obj = marketDepthTop;
						break;
					case "lastKLine":
						try{
							JSONObject payload = MiscUtil.getNodeJSonObject(message, "payload");
							//check period
							if(m_current_period.equals(MiscUtil.getNodeJSonValue(payload, "period"))){
								LastKLine lastKline = mGson.fromJson(message.toString(),LastKLine.class);
								//数据保存
								saveKline(lastKline);
								msg.what = LAST_K_LINE;
								msg.obj = lastKline;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case "lastTimeLine":
						LastTimeLine lastTimeLine = mGson.fromJson(
								message.toString(), LastTimeLine.class);
						msg.what = LAST_TIME_LINE;
						msg.obj = lastTimeLine;
						break;
					default:
						break;
					}
					if (msg.obj != null) {
						msg.sendToTarget();
					}
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 断开网络连接
	 */
	public void disconnect(){
	
		try{
	    	m_bStop = true;
	    	doDisconnect();
		}
		catch(Exception e){
	    	e.printStackTrace();
	    }
	}

	/**
	 * Sets NET_DISCONNECT even when there is no client, which lets the next connect start a fresh
	 * attempt.
	 */
	private void doDisconnect() {
		
		try{
			if (mCurrentClient != null) {
				mCurrentClient.socketDisconnect();
				mCurrentClient = null;
				System.out.println("mCurrentClient = null;");
			}
			
			mNetStatus = NET_DISCONNECT;
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//重连
	private void reConnect() {
		
		try{
			if(!m_bStop){
	    		connect();
	    	}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns without action when the device is offline or an attempt is already connecting or
	 * connected; otherwise any old client is closed first and m_strUrl must parse as a URI.
	 */
	public void connect(){

		try{
			
			
			boolean bRet = NetworkStatus.isConnected(m_context);
			
			if(bRet == false){
				return;
			}
			
			if((mNetStatus == NET_CONNECTING)||(mNetStatus == NET_CONNECTED)){
				return;
			}
			else{
				if(mCurrentClient != null){
					
					mCurrentClient.socketDisconnect();
					mCurrentClient = null;
					
				}
				
				// Clearing m_bStop means any later connect undoes an earlier disconnect; resetting
				// m_bRecvData lets the first event of this connection cancel the data timeout.
				m_bStop = false;
				m_bRecvData = false;
				
				mNetStatus = NET_CONNECTING;
				
				if(m_myHandler != null){
					m_myHandler.removeCallbacks(mNetTimeoutRunnable);
		    	    
					//连接8s超时
					m_myHandler.postDelayed(mNetTimeoutRunnable, 8 * 1000);
				}
				
				URI tempUri =  new URI(m_strUrl);
				
				mCurrentClient = new SocketIOClient(tempUri, this, false); 
				
				// A failed start resets the status to NET_INI so a later call can retry; the
				// 8-second timeout stays armed and also retries.
				if (!mCurrentClient.socketConnect()) {
					
					mNetStatus = NET_INI;
					
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			
			mNetStatus = NET_INI;
		}
	   
	}
	
	public Context getContext() {
		return m_context;
	}

	public void setContext(Context mContext) {
		this.m_context = mContext;
	}
	
	
	/**
	 * Builds a subscribe or unsubscribe envelope with the fixed version and request index and
	 * sends it through the shared instance; the send result is not returned.
	 */
	public void pushMessageRequest(MarketLinkInfoItem marketLinkInfo,boolean logout){
		try{
			MarketLinkInfo marketLinkInfo01 = new MarketLinkInfo();
			if(logout){
				marketLinkInfo01.setMsgType("reqMsgUnsubscribe");
			}else{
				marketLinkInfo01.setMsgType("reqMsgSubscribe");
			}
			
			marketLinkInfo01.setVersion(version);
			marketLinkInfo01.setSymbolList(marketLinkInfo);
			marketLinkInfo01.setRequestIndex(requestIndex);
			m_ioUtils.registerMarketLink(marketLinkInfo01);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public static String getCurrent_period() {
		return m_current_period;
	}

	/**
	 * An instance setter that writes the static period, so it changes k-line filtering for all
	 * later messages.
	 */
	public void setCurrent_period(String current_period) {
		SocketMarketUtils.m_current_period = current_period;
	}

	/**
	 * Cancels the connect timeout before the stop check, so a connection that completes after
	 * disconnect cannot start a reconnect.
	 */
	@Override
	public void onConnect() {
		try{
			
			if(m_myHandler != null){
				m_myHandler.removeCallbacks(mNetTimeoutRunnable);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			
			 if((m_bStop == true)||(mCurrentClient == null)){
				return;
			}
			
			
			mNetStatus = NET_CONNECTED;
			
			
			if(m_myHandler != null){
				
				m_myHandler.removeCallbacks(mDataTimeoutRunnable);
				
				// Unless some event arrives within 60 seconds, handleMessage treats the link as
				// dead and reconnects.
				m_myHandler.postDelayed(mDataTimeoutRunnable,60 * 1000);
			}
			
			
			try{
				Intent intent = new Intent();
				intent.setAction(BCAST_NET_STATUS);
				intent.putExtra(FIELD_NET_STATUS, mNetStatus);
				MenuActivity.getInstance().sendBroadcast(intent);
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			
			try{
				
				// Runs once after a URL change; in WIFI mode it broadcasts
				// NET_HANGQING_REFRESH_RT, or NET_HANGQING_REFRESH_SLOW when the current URL
				// equals the one fixed address compared here.
				if(m_bChangeHangQing == true){
					
					m_bChangeHangQing = false;
					
					//刷新模式：0：未定义(setting still in initialization process),1:即时刷新(RT-real time),2:wifi环境无极刷新，外围自动设置刷新
					int nTemp = ConfigPreferences.getConfigKeyInfoInt(m_context, "user_config", "config_hangqing_refresh",String.valueOf(SocketMarketUtils.HANGQING_REFRESH_DEFAULT));
	    			if(nTemp == SocketMarketUtils.HANGQING_REFRESH_UNKNOWN){
	    				nTemp = SocketMarketUtils.HANGQING_REFRESH_DEFAULT;
	    			}
	    			
	    			if(nTemp == SocketMarketUtils.HANGQING_REFRESH_WIFI){
	    			
	    				int nHangQingStatus = SocketMarketUtils.NET_HANGQING_REFRESH_RT;
	    				
	    				String strCurUrl = getM_strUrl();
	    				
	    				if(strCurUrl.equals("http://hq.huobi.com")){
	    					
	    					nHangQingStatus = SocketMarketUtils.NET_HANGQING_REFRESH_SLOW;
	    				}
	    				
	    				
		    			try{
							Intent intent = new Intent();
							intent.setAction(BCAST_NET_STATUS);
							intent.putExtra(FIELD_NET_STATUS, nHangQingStatus);
							MenuActivity.getInstance().sendBroadcast(intent);
							
						}
						catch(Exception e){
							e.printStackTrace();
						}
	    			}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Plain and JSON frames are ignored; market data arrives only through on().
	 */
	@Override
	public void onMessage(String message) {
		
	}

	@Override
	public void onJSON(JSONObject json) {
		
	}

	/**
	 * Only records and broadcasts the failure; a reconnect comes from a timeout still pending or
	 * from a later connect or send.
	 */
	@Override
	public void onError(Exception error) {
		try{
			
			mNetStatus = NET_DISCONNECT;
			
			if(error != null){
				error.printStackTrace();				 
			}
			
			try{
				
				Intent intent = new Intent();
				intent.setAction(BCAST_NET_STATUS);
				intent.putExtra(FIELD_NET_STATUS, mNetStatus);
				MenuActivity.getInstance().sendBroadcast(intent);
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Like onError, this does not reconnect by itself.
	 */
	@Override
	public void onDisconnect(int code, String reason) {
		
		try{
			mNetStatus = NET_DISCONNECT;
			
			try{
				
				Intent intent = new Intent();
				intent.setAction(BCAST_NET_STATUS);
				intent.putExtra(FIELD_NET_STATUS, mNetStatus);
				MenuActivity.getInstance().sendBroadcast(intent);
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		    
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The first event of each connection cancels the 60-second data timeout; after that no data
	 * timeout runs until the next onConnect.
	 */
	@Override
	public void on(String event, JSONArray arguments) {
		
		try{
			if(m_bRecvData == false){
				m_bRecvData = true;
				if(m_myHandler != null){
					
					m_myHandler.removeCallbacks(mDataTimeoutRunnable);
				}
			}
			
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		
		try{
			if (event == null || event.equals("")) {
				return;
			}
			if (arguments == null || arguments.length() <= 0) {
				return;
			}
			// Each array element is parsed and dispatched on its own, so one bad element does not
			// stop the rest; events other than "request" and "message" are ignored.
			if (event.equals("request")) {
				int len = arguments.length();
				for (int i = 0; i < len; i++) {
					try {
						JSONObject jsonObject = arguments.getJSONObject(i);
						String msg = MiscUtil.getNodeJSonValue(jsonObject,
								"msgType");
						if (msg != null) {
							dispatchRequest(jsonObject, msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (event.equals("message")) {
				int len = arguments.length();
				for (int i = 0; i < len; i++) {
					try {
						JSONObject jsonObject = arguments.getJSONObject(i);
						String msg = MiscUtil.getNodeJSonValue(jsonObject,
								"msgType");
						if (msg != null) {
							dispatchMessages(jsonObject, msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onGetSession() {
		
	}

	/**
	 * A null message is ignored entirely, which leaves the connect timeout armed; otherwise it
	 * marks the link connected like onConnect but arms no data timeout.
	 */
	@Override
	public void onConnectToEndpoint(String strmsg) {
		
		if(strmsg == null){
			return;
		}
		
		try{
			
			if(m_myHandler != null){
				m_myHandler.removeCallbacks(mNetTimeoutRunnable);
		    }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			
			 if((m_bStop == true)||(mCurrentClient == null)){
				return;
			}
			
			
			mNetStatus = NET_CONNECTED;
			
			
			try{
				
				Intent intent = new Intent();
				intent.setAction(BCAST_NET_STATUS);
				intent.putExtra(FIELD_NET_STATUS, mNetStatus);
				MenuActivity.getInstance().sendBroadcast(intent);
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Returns an empty string when no current code is set or on any exception; for example, mode
	 * WIFI on a mobile network returns the slow URL.
	 */
	public String getHangQingUrl(){
	
		String strUrl = "";
		
		try{
			
			//刷新模式：0：未定义(setting still in initialization process),1:即时刷新(RT-real time),2:wifi环境无极刷新，外围自动设置刷新
			int nTemp = ConfigPreferences.getConfigKeyInfoInt(m_context, "user_config", "config_hangqing_refresh",String.valueOf(SocketMarketUtils.HANGQING_REFRESH_DEFAULT));
			if(nTemp == SocketMarketUtils.HANGQING_REFRESH_UNKNOWN){
				nTemp = SocketMarketUtils.HANGQING_REFRESH_DEFAULT;
			}
			
			if(UserAccountData.m_currentCode != null){
				
				if(nTemp == SocketMarketUtils.HANGQING_REFRESH_RT){
			
					strUrl = UserAccountData.m_currentCode.getFastQuotation();
				}
				else if(nTemp == SocketMarketUtils.HANGQING_REFRESH_SLOW){
				
					strUrl = UserAccountData.m_currentCode.getSlowQuodation();
				}
				else{
					boolean bWifi = NetworkStatus.isWifiConnected(m_context);
					
					if(bWifi == true){
						 
						strUrl = UserAccountData.m_currentCode.getFastQuotation();
					}
					else{
						 
						strUrl = UserAccountData.m_currentCode.getSlowQuodation();
					}
					
				}
				

				
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			strUrl = "";
		}
		
		
		return strUrl;
	}
	
	//检测是否有修改行情刷新配置
	public void checkHangQingRefresh(){
		
		try{
			String strTemp = "";
			
			
			strTemp = getHangQingUrl();
			
			// With no stored URL, this only marks the change and disconnects; the new URL is not
			// stored and no connection is started here.
			if(getM_strUrl().equals("")){
				
				m_bChangeHangQing = true;
				disconnect();
				
			}
			else{
				if(strTemp.equals(getM_strUrl())){
					
					connect();
				}
				else{
					//修改过了,先断开，再连接
					m_bChangeHangQing = true;
					setM_strUrl(strTemp);
					disconnect();
					connect();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	public String getM_strUrl() {
		return m_strUrl;
	}


	public void setM_strUrl(String mStrUrl) {
		this.m_strUrl = mStrUrl;
	}


	
}
