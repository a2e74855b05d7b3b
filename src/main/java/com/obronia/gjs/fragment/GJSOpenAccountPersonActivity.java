/*
 * Opens the same open-account screen as a standalone activity for one exchange, chosen by the
 * "echange_name" intent extra instead of a radio switch. initView sets the title and the visible
 * sections once from that extra. onClick handles the banner, the agreement links, the open button
 * and the SJS bind entry. The open button's open-limit query replies on handler, which opens the
 * NJS form or the SJS confirm dialog.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.OpenAccountOfNJSActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.StatisticsUtils;
import com.obronia.gjs.utils.TradeUtils;

public class GJSOpenAccountPersonActivity extends BaseActivity implements View.OnClickListener {
	/** 是否是南交所开户 */
	public static boolean isNanJiaoSuo = true;
	private String mExchangeName;
	private LinearLayout goOpenAccoutnBtn;
	private TextView guideBtn;
	private TextView protoolBtn;

	private LinearLayout mBind;

	private ScrollView mAccountTop;

	private ImageView mNJSbanner;
	private LinearLayout mNjsLayout;
	private LinearLayout mSjsLayout;
	private RelativeLayout mSJStips;

	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjs_fragment_openaccount);
		mContext = GJSOpenAccountPersonActivity.this;
		initView();

	}

	private void initView() {
		// Callers must put the exchange code under the key "echange_name", the same key this
		// screen's bind path sends to ExchangeAccountLoginActivity.
		mExchangeName = getIntent().getStringExtra("echange_name");

		mNJSbanner = (ImageView) findViewById(R.id.open_njs_banner);
		mNjsLayout = (LinearLayout) findViewById(R.id.njs_layout);
		mSjsLayout = (LinearLayout) findViewById(R.id.sjs_layout);
		mBind = (LinearLayout) findViewById(R.id.sjs_bind_btn);

		goOpenAccoutnBtn = (LinearLayout) findViewById(R.id.openaccount_btn);
		goOpenAccoutnBtn.setOnClickListener(this);
		guideBtn = (TextView) findViewById(R.id.openaccount_guide);
		guideBtn.setOnClickListener(this);
		protoolBtn = (TextView) findViewById(R.id.openaccount_protool);
		protoolBtn.setOnClickListener(this);
		mAccountTop = (ScrollView) findViewById(R.id.open_account_top);
		mSJStips = (RelativeLayout) findViewById(R.id.sis_tips_tv);
		// "NJS".equals is null-safe, so a missing extra, or any value other than "NJS", selects
		// SJS.
		if ("NJS".equals(mExchangeName)) {
			initHead(0, 0, 4, getString(R.string.string_stock_exchange_n));
			// This isNanJiaoSuo is a static of this class, separate from the fragment's field of
			// the same name, and the last instance to run initView sets it for all.
			isNanJiaoSuo = true;

		} else {
			initHead(0, 0, 4, getString(R.string.string_stock_exchange_s));
			isNanJiaoSuo = false;
		}
		String str = "<font color='gray'>南方稀贵金属交易所</font><font color='#009cee'>（新手推荐，门槛低）</font>";
		TextView acHintTx = (TextView) findViewById(R.id.oa_hint_txt);
		acHintTx.setText(Html.fromHtml(str));
		mBind.setOnClickListener(this);
		mNJSbanner.setOnClickListener(this);
		// NJS shows its layout and the two agreement links; SJS shows its layout and the bind
		// entry instead.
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

		// Indices 3 to 6 are coloured (end 7 is exclusive), so open_feel_tips1 must be at least 7
		// characters long or setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.open_feel_tips1));
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_568eff)), 3, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guideBtn.setText(style);

		SpannableStringBuilder style1 = new SpannableStringBuilder(getString(R.string.open_feel_tips2));
		style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_568eff)), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protoolBtn.setText(style1);
	}

	@Override
	public void onResume() {
		super.onResume();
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
			WebViewActivity.showWebView(this, ConfigConstant.NJS_OPEN_PROTOOL, "", getString(R.string.string_return), false);
			break;
		case R.id.openaccount_btn:// 去开户
			if (UserAccountData.isLogin()) {// 已登录
				// An empty token despite isLogin is treated as logged out. startActivity is used,
				// so this screen stays underneath the login screen.
				if ((UserAccountData.mToken == null || UserAccountData.mToken.equals(""))) {
					// 清除登录信息
					UserAccountData.clearLoginInfo(mContext);
					// 未登录
					intent = new Intent(mContext, UserLoginActivity.class);
					startActivity(intent);
					return;
				}
				if (isNanJiaoSuo) {// 南交所开户
					// Cleared before the NJS query, and cleared again by handler on success. The
					// SJS path leaves the flag unchanged until the reply.
					ExchangeData.getAccountStatus = false;
					String exchange = "NJS";
					TradeUtils.queryOpenLimit(mContext, handler, exchange);
					StatisticsUtils.statisticAction(mContext, "NJSOpenAccountBtn");
				} else {
					String exchange = "SJS";
					TradeUtils.queryOpenLimit(mContext, handler, exchange);
					
				}
			} else {// 未登录
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.sjs_bind_btn://先进行登录
			if (UserAccountData.isLogin()) {// 已登录
				Intent nExIntent = new Intent(this, ExchangeAccountLoginActivity.class);
				nExIntent.putExtra("echange_name", "SJS");
				nExIntent.putExtra("exchange_bool", false);
				startActivity(nExIntent);
				
			} else {// 未登录
				intent = new Intent(getApplicationContext(), UserLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			// finish runs in both branches, so this screen closes whether the user goes on to the
			// exchange login or to the app login.
			finish();

			break;

		case R.id.openaccount_guide:// 风险揭示书			
			WebViewActivity.showWebView(this, ConfigConstant.NJS_RISK_URL, "", getResources().getString(R.string.string_return), false);
			break;
		case R.id.openaccount_protool:// 开户协议
			WebViewActivity.showWebView(this, ConfigConstant.NJS_PROTOOL_URL, "", getResources().getString(R.string.string_return), false);
			break;
		}
	}

	/**
	 * Although declared after onClick, this instance field is set up at construction, before
	 * onCreate, so it exists when onClick passes it to queryOpenLimit.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 371:// 判断开户
				String result = (String) msg.obj;
				ResponseResult rr = ParseUtil.parse(result);
				String exchange = msg.getData().getString("exchange");// 获取数据

				// On success, NJS opens OpenAccountOfNJSActivity and SJS shows the confirm dialog
				// on this activity; either way getAccountStatus is cleared. On failure,
				// tipsNotAllowOpen shows the server's message from rr.getMsg.
				if (rr.isSuccess()) {// 判断开户
					if (TradeUtils.isNjsByExchangeCode(mContext, exchange)) {
						// 南交所
						Intent intent = new Intent(mContext, OpenAccountOfNJSActivity.class);
						startActivity(intent);
					} else {
						// 上交所
						DialogUtils.showSJSconfirmDialog(mContext);
					}
					ExchangeData.getAccountStatus = false;
				} else {
					// 不允许开户
					TradeUtils.tipsNotAllowOpen(mContext, rr.getMsg());
				}// end 判断开户

				break;
			// The error codes only show a toast: 601 shows the server text, 615 and 701 show fixed
			// strings.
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

}
