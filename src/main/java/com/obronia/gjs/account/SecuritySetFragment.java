/*
 * The fragment form of the two-draw gesture setup, hosted by MenuActivity. Its exchange name,
 * login password and key come from AppData.gestureSetData. setView re-reads them and clears
 * mFirstPass each time the fragment is shown, and hiding it wipes the drawing. On a match it saves
 * the gesture and the encrypted trade password and clears the exchange lock. It then asks
 * MenuActivity to open trading if that exchange's account has isSign 1, or binding otherwise.
 * Every completed drawing also logs a statistics event.
 */
package com.obronia.gjs.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.fragment.BaseFragment;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.response.entity.enums.STATISTICS_EVENT;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.ICompleteListener;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.view.NinePointLineView;

/**
 * 安全设置
 * 
 */
public class SecuritySetFragment extends BaseFragment implements ICompleteListener, View.OnClickListener {
	/**
	 * 验证错误的标识
	 */
	private final static int PASSWORD_ERROR = 2;
	/**
	 * 验证正确的标识
	 */
	private final static int PASSWORD_RIGHT = 1;

	/** 第一次绘制的密码 */
	String mFirstPass = null;

	/** 点划线控制类 */
	private NinePointLineView mNinePoint;
	private AESUtil aesUtil;
	private String exchangeName;
	private String pwdStr;
	private String keyStr;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PASSWORD_ERROR:
				mNinePoint.setPassinfo(getActivity().getResources().getString(R.string.draw_gesture), false);
				mNinePoint.finishDraw();
				break;
			case PASSWORD_RIGHT:
				mNinePoint.finishDraw();
				MiscUtil.showDIYToast(getActivity(), R.string.set_complete);
				String uId = UserAccountData.mPhone;
				String gesture = MD5Utils.saveGesture(uId,exchangeName,mFirstPass, getActivity());
				String tradePwdStr = aesUtil.CMEnryptTradePwd(gesture, gesture.length(),keyStr,keyStr.length(),pwdStr,pwdStr.length());
				// temp is true for "NJS" and false for any other name; it tells turnTrade or
				// turnBind which exchange to open.
				boolean temp = true;
				if (exchangeName.equals("NJS")) {
					ExchangeData.NJSLock = false;
				} else {
					temp = false;
					ExchangeData.SJSLock = false;
				}
				MD5Utils.saveTradePwd(uId,exchangeName, tradePwdStr, getActivity());
				if (temp) {
					// A null account counts as unsigned, so the user goes to binding.
					if (ExchangeData.NJSAccount != null && ExchangeData.NJSAccount.getIsSign() == 1) {
						((MenuActivity) getActivity()).turnTrade(temp);
					} else {
						((MenuActivity) getActivity()).turnBind(temp);
					}
				} else {
					if (ExchangeData.SJSAccount != null && ExchangeData.SJSAccount.getIsSign() == 1) {
						((MenuActivity) getActivity()).turnTrade(temp);
					} else {
						((MenuActivity) getActivity()).turnBind(temp);
					}
				}
				break;

			}
		};
	};
	/**
	 * 密码正确，延迟0.5秒后跳转
	 */

	Runnable mPasswordRight = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_RIGHT);
		}
	};
	/**
	 * 密码错误，延迟1秒后重置提示
	 */
	Runnable mPasswordError = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_ERROR);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		aesUtil = new AESUtil();
		// Inflated with a null parent; the inflated view is returned to the fragment manager as
		// the fragment's view.
		View view = inflater.inflate(R.layout.activity_ninepoint_set, null);
		mNinePoint = (NinePointLineView) view.findViewById(R.id.ninepoint_setview);
		mNinePoint.init(this);
		mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture), false);
		mNinePoint.setDrawSmart(true);
		// setView must run after mNinePoint is set, because it updates the prompt on it.
		setView();
		view.findViewById(R.id.tv_lost_pass).setOnClickListener(this);
		return view;
	}

	private void setView() {
		// Clearing the first drawing makes each showing of the fragment start a fresh two-draw
		// cycle.
		mFirstPass = null;
		mNinePoint.setPassinfo(getActivity().getResources().getString(R.string.draw_gesture), false);
		// Values are re-read on each call, so changes to AppData.gestureSetData between showings
		// take effect.
		exchangeName = AppData.gestureSetData.getExchangeName();
		pwdStr =  AppData.gestureSetData.getLoginpwd();
		keyStr = AppData.gestureSetData.getKey();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called only when the fragment is shown or hidden through a transaction; on hide,
		// clearAll wipes any partial drawing.
		if (!hidden) {// 显示
			setView();
		} else {
			mNinePoint.setPassinfo(getString(R.string.draw_gesture), false);
			mNinePoint.finishDraw();
			mNinePoint.clearAll();
		}
	}

	/**
	 * 验证密码
	 * 
	 * @param firstPass
	 * @param password
	 */
	private void judgePassword(String firstPass, String password) {
		// An empty or null drawing is ignored and nothing is posted.
		if (password == null || password.equals("")) {
			return;
		}
		if (password.equals(mFirstPass)) {
			mHandler.postDelayed(mPasswordRight, 500L);
		} else {
			showErrorPass();
		}
	}

	/**
	 * 显示错误密码
	 */
	private void showErrorPass() {
		mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_not_same), true);
		mNinePoint.setError(true);
		mHandler.postDelayed(mPasswordError, 1000L);
	}

	@Override
	public void drawComplete(String password) {
		// Once set, mFirstPass stays until setView runs again, so a mismatch leaves the first
		// drawing as the reference.
		if (mFirstPass == null || mFirstPass.equals("")) {
			mFirstPass = password;
			mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_again), false);
			mNinePoint.finishDraw();
		} else {
			judgePassword(mFirstPass, password);
		}
		// The event is logged after every completed drawing, whether it is the first or the
		// second, and whether or not it matches; "NJS" logs the NJS event and any other name the
		// SJS one.
		if(exchangeName.equals("NJS")){
			//【交易】/[SJS]/[NJS]/[登录]
			BdStatistics.bdTjEvent(getActivity(), STATISTICS_EVENT.EVENT_TRADE_LOGIN_NJS_CLICK.getEventId(), STATISTICS_EVENT.EVENT_TRADE_LOGIN_NJS_CLICK.getName(), 0);
		}else{
			BdStatistics.bdTjEvent(getActivity(), STATISTICS_EVENT.EVENT_TRADE_LOGIN_SJS_CLICK.getEventId(), STATISTICS_EVENT.EVENT_TRADE_LOGIN_SJS_CLICK.getName(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_lost_pass) {// 点击了忘记密码
			boolean temp = true;
			// Only the exact name "SJS" selects the SJS account; any other value is treated as
			// NJS.
			if(exchangeName.equals("SJS")){
				temp = false;
			}
			if (temp) {
				if (ExchangeData.NJSAccount != null && ExchangeData.NJSAccount.getIsSign() == 1) {
					// 已签约，进入交易界面
					((MenuActivity) getActivity()).turnTrade(temp);
				} else {
					((MenuActivity) getActivity()).turnBind(temp);
				}
			} else {
				if (ExchangeData.SJSAccount != null && ExchangeData.SJSAccount.getIsSign() == 1) {
					// 已签约，进入交易界面
					((MenuActivity) getActivity()).turnTrade(temp);
				} else {
					((MenuActivity) getActivity()).turnBind(temp);
				}
			}
		}
	}

	@Override
	public void drawLittle() {
		// Shows the too-few-dots error and schedules the 1 s reset; mFirstPass is unchanged.
		mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_need_six_dot), true);
		mNinePoint.setError(true);
		mHandler.postDelayed(mPasswordError, 1000L);
	}

}
