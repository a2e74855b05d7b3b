/*
 * Shows the open-account screen for two exchanges, NJS and SJS, inside a host activity that must
 * be MenuActivity, and sends the user on from there. onActivityCreated binds the views and calls
 * setView, which reads the current exchange from AppData.GJSOpenAccountBool. A radio change goes
 * through onCheckedChanged, which saves the choice with AppData.setCurrentTrade and then calls
 * checkGesture. checkGesture reads the static ExchangeData flags and accounts to choose the
 * gesture check, trade, bind, login or account screen on MenuActivity. The open button starts an
 * open-limit query, and its reply reaches handler, which opens the NJS form or the SJS confirm
 * dialog.
 */
package com.obronia.gjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.OpenAccountOfNJSActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.enums.STATISTICS_EVENT;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.StatisticsUtils;
import com.obronia.gjs.utils.TradeUtils;

/**
 * 
 * 开户/登录
 * 
 */
public class GJSOpenAccountFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	/** 是否是南交所开户 */
	public static boolean isNanJiaoSuo = true;
	private View contentView;
	private LinearLayout goOpenAccoutnBtn;
	private TextView guideBtn;
	private TextView protoolBtn;
	private ScrollView mAccountTop;

	private LinearLayout mBind;
	private Context mContext;
	private Button mRightBtn;
	private ImageView mNJSbanner;
	private LinearLayout mNjsLayout;
	private LinearLayout mSjsLayout;
	private RelativeLayout mSJStips;
	private RadioGroup mRadioGroup;
	private RadioButton radioButtonN;
	private RadioButton radioButtonS;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * fragment, normally the main thread, so the UI calls below run there. onClick passes this
	 * handler to TradeUtils.queryOpenLimit, so the query's reply comes back here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 371:// 判断开户
				// For 371 the reply body comes as a String in obj and the exchange code in the
				// data bundle under "exchange". ParseUtil.parse turns the body into a
				// ResponseResult, and its isSuccess decides whether opening is allowed.
				String result = (String) msg.obj;
				String exchange = msg.getData().getString("exchange");// 获取数据
				ResponseResult rr = ParseUtil.parse(result);

				if (rr.isSuccess()) {// 判断开户
					if (TradeUtils.isNjsByExchangeCode(mContext, exchange)) {
						// 南交所
						Intent intent = new Intent(mContext, OpenAccountOfNJSActivity.class);
						startActivity(intent);
					} else {
						// 上交所
						DialogUtils.showSJSconfirmDialog(getActivity());
					}
					// Clearing this flag makes the login-and-account gate in checkGesture fail.
					// Later radio switches then go to turnAccount until other code sets the flag
					// true again.
					ExchangeData.getAccountStatus = false;
				} else {
					// 不允许开户
					TradeUtils.tipsNotAllowOpen(mContext, rr.getMsg());
				}// end 判断开户

				break;
			// Codes 601, 615 and 701 only show a toast: 601 shows the server text from obj, the
			// other two show fixed string resources.
			case 601:// 服务器返回的错误信息
				String serverError = (String) msg.obj;
				MiscUtil.showDIYToast(mContext, serverError);
				break;

			case 615:// 数据错误
				MiscUtil.showDIYToast(mContext, mContext.getString(R.string.data_error));
				break;

			case 701:// 服务器连接异常
				MiscUtil.showDIYToast(mContext, mContext.getString(R.string.server_error));
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself. Views are looked up later, in initView, which runs from onActivityCreated once
		// contentView is set.
		contentView = inflater.inflate(R.layout.gjs_fragment_openaccount, container, false);

		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// mContext stays null until this line runs, and handler and onClick pass it to TradeUtils
		// and MiscUtil, so it is set before initView wires up the clicks.
		mContext = getActivity();
		initView();
	}

	private void initView() {
		mNJSbanner = (ImageView) contentView.findViewById(R.id.open_njs_banner);
		mNjsLayout = (LinearLayout) contentView.findViewById(R.id.njs_layout);
		mSjsLayout = (LinearLayout) contentView.findViewById(R.id.sjs_layout);
		mBind = (LinearLayout) contentView.findViewById(R.id.sjs_bind_btn);
		mRadioGroup = (RadioGroup) contentView.findViewById(R.id.head_radio_group);
		mAccountTop = (ScrollView) contentView.findViewById(R.id.open_account_top);
		mSJStips = (RelativeLayout) contentView.findViewById(R.id.sis_tips_tv);
		mRadioGroup.setVisibility(View.VISIBLE);
		radioButtonN = (RadioButton) contentView.findViewById(R.id.head_left_radio);
		radioButtonS = (RadioButton) contentView.findViewById(R.id.head_right_radio);
		radioButtonN.setText(getString(R.string.string_stock_exchange_n));
		radioButtonS.setText(getString(R.string.string_stock_exchange_s));

		goOpenAccoutnBtn = (LinearLayout) contentView.findViewById(R.id.openaccount_btn);
		goOpenAccoutnBtn.setOnClickListener(this);
		guideBtn = (TextView) contentView.findViewById(R.id.openaccount_guide);
		guideBtn.setOnClickListener(this);
		protoolBtn = (TextView) contentView.findViewById(R.id.openaccount_protool);
		protoolBtn.setOnClickListener(this);
		mBind.setOnClickListener(this);
		mNJSbanner.setOnClickListener(this);

		initHead(contentView, 4, 0);
		// The title bar's right button is reused as the customer-service entry; onClick sends its
		// click to CommonFunc.callService.
		mRightBtn = (Button) contentView.findViewById(R.id.title_bar_right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(getString(R.string.string_customer_text));
		mRightBtn.setOnClickListener(this);
		String str = "<font color='gray'>南方稀贵金属交易所</font><font color='#009cee'>（新手推荐，门槛低）</font>";
		TextView acHintTx = (TextView) contentView.findViewById(R.id.oa_hint_txt);
		acHintTx.setText(Html.fromHtml(str));

		setView();

		// Colours the characters at indices 3 to 6 of open_feel_tips1 (the end index 7 is
		// exclusive, so four characters). The string must be at least 7 characters long, or
		// setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.open_feel_tips1));
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_009cee)), 3, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guideBtn.setText(style);

		SpannableStringBuilder style1 = new SpannableStringBuilder(getString(R.string.open_feel_tips2));
		// Same rule for open_feel_tips2: indices 1 to 4 are coloured, so the string needs at least
		// 5 characters.
		style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_009cee)), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protoolBtn.setText(style1);
	}

	public void setView() {
		// The listeners are detached before mRadioGroup.check so the checks made in code do not
		// reach onCheckedChanged. Otherwise just showing the screen would save the trade choice
		// and run checkGesture's navigation. They are attached again at the end.
		radioButtonN.setOnCheckedChangeListener(null);
		radioButtonS.setOnCheckedChangeListener(null);
		// The static field is reset from AppData, so the exchange last saved through
		// setCurrentTrade is the one shown.
		isNanJiaoSuo = AppData.GJSOpenAccountBool;
		if (isNanJiaoSuo) {
			mNjsLayout.setVisibility(View.VISIBLE);
			mSjsLayout.setVisibility(View.GONE);

			guideBtn.setVisibility(View.VISIBLE);
			protoolBtn.setVisibility(View.VISIBLE);

			mRadioGroup.check(R.id.head_left_radio);
		} else {
			mRadioGroup.check(R.id.head_right_radio);
			mNjsLayout.setVisibility(View.GONE);
			mSjsLayout.setVisibility(View.VISIBLE);

			guideBtn.setVisibility(View.GONE);
			protoolBtn.setVisibility(View.GONE);
		}
		// mBind, the SJS bind entry, is visible only while SJS is selected.
		if (isNanJiaoSuo) {
			mBind.setVisibility(View.GONE);
		} else {
			mBind.setVisibility(View.VISIBLE);
		}

		radioButtonN.setOnCheckedChangeListener(this);
		radioButtonS.setOnCheckedChangeListener(this);
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A hidden fragment is not rebuilt when shown again, so the view is synced with AppData
		// each time it becomes visible.
		if (!hidden) {
			setView();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
		// Switching between the radio buttons fires this twice: once for the button losing its
		// check and once for the one gaining it. Returning early on false means the save and
		// navigation run only once, for the newly checked button.
		if (!isCheck) {
			return;
		}
		switch (cb.getId()) {
		case R.id.head_left_radio:// 南交所
			if (isCheck) {
				isNanJiaoSuo = true;
			}
			break;
		case R.id.head_right_radio:// 上交所
			if (isCheck) {
				isNanJiaoSuo = false;
			}
			break;
		}
		// Saves the choice so that setView restores it the next time the fragment is shown.
		AppData.setCurrentTrade(getActivity(), isNanJiaoSuo);
		if (isNanJiaoSuo) {
			mBind.setVisibility(View.GONE);
			mNjsLayout.setVisibility(View.VISIBLE);
			mSjsLayout.setVisibility(View.GONE);

			guideBtn.setVisibility(View.VISIBLE);
			protoolBtn.setVisibility(View.VISIBLE);
		} else {
			mBind.setVisibility(View.VISIBLE);
			mNjsLayout.setVisibility(View.GONE);
			mSjsLayout.setVisibility(View.VISIBLE);

			guideBtn.setVisibility(View.GONE);
			protoolBtn.setVisibility(View.GONE);
		}
		// This may replace the screen straight after the tab change, depending on the exchange
		// state.
		checkGesture(isNanJiaoSuo);

	}

	/**
	 * Only when the app user is logged in and ExchangeData.getAccountStatus is true is the
	 * exchange state read; otherwise it goes to turnAccount. With a stored gesture, a set lock
	 * flag leads to gesture verification, and a clear one leads to trade when getIsSign is 1 or to
	 * bind for any other value. Without a gesture and with a known account, it goes to trade or
	 * bind if the exchange login flag is set, else to turnLogin. With no account, nothing is
	 * called and this screen stays.
	 */
	private void checkGesture(boolean isNanJiaoSuo) {
		if (UserAccountData.isLogin() && ExchangeData.getAccountStatus) {
			if (isNanJiaoSuo) { // 南交所
				if (MD5Utils.hasGesture("NJS", getActivity())) {// 有手势
					if (ExchangeData.NJSLock) {// 需要验证手势
						((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo, "NJS");
					} else {// 密码有效

						// getIsSign is unboxed with intValue, so NJSAccount and its sign value
						// must be non-null whenever the lock is clear.
						if (ExchangeData.NJSAccount.getIsSign().intValue() == 1) {
							// 已签约
							((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
						} else {
							// 未签约
							((MenuActivity) getActivity()).turnBind(isNanJiaoSuo);
						}// 签约信息
					}// 手势有效
					return;
				} else {// 无手势密码
					if (ExchangeData.NJSAccountStatus) {

						if (ExchangeData.NJSLogin) {// 密码登录

							if (ExchangeData.NJSAccount.getIsSign().intValue() == 1) {
								// 已签约
								((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
							} else {
								// 未签约
								((MenuActivity) getActivity()).turnBind(isNanJiaoSuo);
							}// 签约信息

						} else { // 未登录
							((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
						}// 登录成功

					}// 是否已开户
				}// 是否已设置手势
			} else {// 上交所
					// 有手势密码
				if (MD5Utils.hasGesture("SJS", getActivity())) {// 有手势
					// Mirrors the NJS branch using SJSLock, SJSAccountStatus, SJSLogin, SJSAccount
					// and "SJS" as the gesture key.
					if (ExchangeData.SJSLock) {// 需要验证手势
						((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo, "SJS");
					} else {// 密码有效

						if (ExchangeData.SJSAccount.getIsSign().intValue() == 1) {
							// 已签约
							((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
						} else {
							// 未签约
							((MenuActivity) getActivity()).turnBind(isNanJiaoSuo);
						}// 签约信息
					}// 手势有效
					return;
				} else {// 无手势密码
					if (ExchangeData.SJSAccountStatus) {

						if (ExchangeData.SJSLogin) {// 密码登录

							if (ExchangeData.SJSAccount.getIsSign().intValue() == 1) {
								// 已签约
								((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
							} else {
								// 未签约
								((MenuActivity) getActivity()).turnBind(isNanJiaoSuo);
							}// 签约信息

						} else { // 未登录
							((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
						}// 登录成功

					}// 是否已开户
				}// 是否已设置手势

			}// 南交所 or 上交所
		} else {
			((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.open_njs_banner:// 开通流程
			WebViewActivity.showWebView(getActivity(), ConfigConstant.NJS_OPEN_PROTOOL, "", getString(R.string.string_return), false);
			break;
		case R.id.openaccount_btn:// 去开户
			if (UserAccountData.isLogin()) {// 已登录
				// isLogin can be true while the token is empty. That state is treated as logged
				// out: the stored login info is cleared and the login screen opens before any
				// query is sent.
				if ((UserAccountData.mToken == null || UserAccountData.mToken.equals(""))) {
					// 清除登录信息
					UserAccountData.clearLoginInfo(getActivity());
					// 未登录
					intent = new Intent(getActivity(), UserLoginActivity.class);
					// Started from the host activity, so the result goes to the activity's
					// onActivityResult, not to this fragment.
					getActivity().startActivityForResult(intent, 0);
					return;
				}
				if (isNanJiaoSuo) {// 南交所开户
					String exchange = "NJS";
					// Nothing opens here directly; handler decides what to show once the query
					// replies.
					TradeUtils.queryOpenLimit(mContext, handler, exchange);
					StatisticsUtils.statisticAction(getActivity(), "NJSOpenAccountBtn");
					BdStatistics.bdTjEvent(getActivity(), STATISTICS_EVENT.EVENT_OPENACCOUNT_NJS_CLICK.getEventId(),
							STATISTICS_EVENT.EVENT_OPENACCOUNT_NJS_CLICK.getName(), 0);
				} else {
					String exchange = "SJS";
					TradeUtils.queryOpenLimit(mContext, handler, exchange);
					BdStatistics.bdTjEvent(getActivity(), STATISTICS_EVENT.EVENT_OPENACCOUNT_SJS_CLICK.getEventId(),
							STATISTICS_EVENT.EVENT_OPENACCOUNT_SJS_CLICK.getName(), 0);
				}
			} else {// 未登录
				intent = new Intent(getActivity(), UserLoginActivity.class);
				getActivity().startActivityForResult(intent, 0);
			}
			break;
		case R.id.sjs_bind_btn://绑定//先进行登录
			if (UserAccountData.isLogin()) {// 已登录
				((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
				BdStatistics.bdTjEvent(getActivity(), STATISTICS_EVENT.EVENT_OPENACCOUNT_SJS_BIND_CLICK.getEventId(),
						STATISTICS_EVENT.EVENT_OPENACCOUNT_SJS_BIND_CLICK.getName(), 0);
			} else {// 未登录
				intent = new Intent(getActivity(), UserLoginActivity.class);
				getActivity().startActivityForResult(intent, 0);
			}
			
			break;

		case R.id.openaccount_guide:// 风险揭示书
			WebViewActivity.showWebView(getActivity(), ConfigConstant.NJS_RISK_URL, "", activity.getResources().getString(R.string.string_return), false);
			break;
		case R.id.openaccount_protool:// 开户协议
			WebViewActivity.showWebView(getActivity(), ConfigConstant.NJS_PROTOOL_URL, "", activity.getResources().getString(R.string.string_return), false);
			break;
		case R.id.title_bar_right_btn:
			CommonFunc.callService(activity);
			break;
		}
	}

}
