/*
 * Shows a transfer-in form whose exchange (NJS or SJS) is fixed by the constructor flag.
 * onCreateView first reads the NJS account's bankId to set isYLBD. initView then uses that flag to
 * choose the hint text. For an NJS account bound through ylbd, it checks the configured bank list
 * to decide whether a bank-card password field is shown. onClick validates the inputs in order and
 * passes them to TransferController.transferComfirm. A Handler maps message codes to opening
 * DoTransferResultActivity or showing a toast.
 */
package com.obronia.gjs.fragment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.DoTransferResultActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.controller.TransferController;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.entity.GjsBankListEntity;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.MiscUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 转入申请Fragment
 *
 */
@SuppressLint("ValidFragment")
public class TransferInFragment extends Fragment implements
		View.OnClickListener {
	private TextView transferTime;
	private EditText transferAmount;
	private EditText transferFundsPwd;
	private View transferBankcardPwdLin;
	private EditText transferBankcardPwd;
	private Button transferBtn;
	private String transferMoney;
	private String fundsPwd; // 资金密码
	private View contentView;
	private boolean mIsNJS;// 判断是否为南交所
	private Application application;
	private FragmentActivity mContext;
	private boolean isNeedBankPwd = false; // 根据是否需要密码显示是否显示输入银行密码框
	private boolean isYLBD = true;// 根据银行账户的绑定状态来判断 是银联绑定还是直连绑定

	/**
	 * The no-arg constructor leaves mIsNJS false, so the SJS hint is shown.
	 */
	public TransferInFragment() {
	}

	public TransferInFragment(boolean isNJS) {
		this.mIsNJS = isNJS;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_transfer_in, container, false);
		this.mContext = this.getActivity();
		// When the user is not logged in or has no NJS account, isYLBD keeps its default of true.
		if (UserAccountData.isLogin() && (ExchangeData.NJSAccount != null)) {
			int bankId = Integer.valueOf(ExchangeData.NJSAccount.getBankId());
			// bankId 为 212 时是直连绑定，其余为银联绑定
			if (bankId != 212) {
				isYLBD = true;
			} else {
				isYLBD = false;
			}
		}
		// This must follow the isYLBD decision above, since initView branches on it.
		initView();

		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard tied to the amount field when the fragment leaves the
		// foreground.
		CommonFunc.closeKeyBoard(mContext, transferAmount);
		BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
	}

	private void initView() {
		transferTime = (TextView) contentView.findViewById(R.id.transfer_time_hint);
		transferAmount = (EditText) contentView.findViewById(R.id.transfer_amount);
		transferBankcardPwdLin = contentView.findViewById(R.id.transfer_bankcard_passwd_lin);
		transferBankcardPwd = (EditText) contentView.findViewById(R.id.transfer_bankpwd);
		transferFundsPwd = (EditText) contentView.findViewById(R.id.transfer_funds_pwd);
		transferBtn = (Button) contentView.findViewById(R.id.transfer_comfirm_btn);
		transferBtn.setOnClickListener(this);

		// There are three cases: NJS with ylbd binding, which may show the card-password field;
		// NJS with direct binding, where the field is hidden; and SJS, which only sets the hint.
		if (mIsNJS) {
			if (isYLBD) {
				transferTime.setText(getResources().getString(
						R.string.string_transfer_njs_specified_time));
				GJSAccountEntity user = ExchangeData.NJSAccount;
				if (user != null) {
					String bankName = user.getBankName();
					Type type = new TypeToken<List<GjsBankListEntity>>() {
					}.getType();
					Gson gson = new Gson();
					// The JSON bank list held in ConfigConstant.ylbd is parsed each time the view
					// is created.
					List<GjsBankListEntity> bankList = gson.fromJson(ConfigConstant.ylbd,
							type);
					// Banks are matched by exact name. A match with needCardPwd 1 shows the field
					// and sets isNeedBankPwd, and nothing in the loop sets either back.
					for (int i = 0; i < bankList.size(); i++) {
						GjsBankListEntity bankListEntity = bankList.get(i);
						if (bankName != null && !bankName.equals("")
								&& bankName.equals(bankListEntity.getBankName())) {
							int needCardPwd = bankListEntity.getNeedCardPwd();
							if (needCardPwd == 1) {// 该银行需要输入密码
								transferBankcardPwdLin.setVisibility(View.VISIBLE);
								isNeedBankPwd = true;
							}
						}
					}
				}
			} else {
				transferTime.setText(getResources().getString(
						R.string.string_transfer_njs_zxyd_specified_time));
				transferBankcardPwdLin.setVisibility(View.GONE);
			}
		} else {// 转入上交所提示
			transferTime.setText(getResources().getString(
					R.string.string_transfer_in_sjs_specified_time));
		}
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.transfer_comfirm_btn://转账确认
			// Inputs are checked in order: amount, card password if needed, then funds password.
			// The first empty value shows a toast and stops through break. Only emptiness of the
			// trimmed text is checked here.
			String moneyStr = transferAmount.getText().toString().trim();
			if (TextUtils.isEmpty(moneyStr)) {
				MiscUtil.showDIYToast(mContext, getResources().getString(
						R.string.string_transfer_input_amount));
				break;
			}
			// bankPwd stays an empty string when no card password is needed.
			String bankPwd = "";
			if (isNeedBankPwd) {
				bankPwd = transferBankcardPwd.getText().toString().trim();
				if (TextUtils.isEmpty(bankPwd)) {
					MiscUtil.showDIYToast(mContext, getResources().getString(
							R.string.string_transfer_input_bankpwd));
					break;
				}
			}

			fundsPwd = transferFundsPwd.getText().toString().trim();
			if (TextUtils.isEmpty(fundsPwd)) {
				MiscUtil.showDIYToast(mContext, getResources().getString(
						R.string.string_transfer_input_fundpwd));
				break;
			}
			
			/* 转账 */
			TransferController transferController = new TransferController(mContext);
			// Passes the amount, card password, exchange flag, 0, binding flag, callback and funds
			// password to the controller.
			transferController.transferComfirm(moneyStr,bankPwd, mIsNJS, 0,
					isYLBD, new TransferController.TransferCallback() {
						
						@Override
						public void transferSuccess(String transferType, String money, String transferHint) {
						}
						
						@Override
						public void transferFailed(String transferType, String money, String transferHint) {
						}
					},fundsPwd);
			
			break;
		}
	}

	/**
	 * Message code 200 opens the result screen with the success hint and transferMoney. Code 601
	 * shows the String carried in msg.obj. Code 701 shows the generic server error. Any other code
	 * is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Intent intent = new Intent(mContext,
						DoTransferResultActivity.class);
				intent.putExtra("transfer_hint", mContext.getResources()
						.getString(R.string.string_transfer_in_success));
				intent.putExtra("transfer_money", transferMoney);
				startActivity(intent);
				break;
			case 601:
				MiscUtil.showDIYToast(mContext, (String) msg.obj);
				break;
			case 701:
				MiscUtil.showDIYToast(mContext, getString(R.string.server_error));
				break;
			default:
				break;
			}
		}
	};
}
