/*
 * Shows a withdrawal form for one of two exchange accounts, NJS or SJS, chosen by mIsNJS, and
 * sends the entered transfer through TransferController. onCreateView first sets isYLBD from the
 * NJS account's bank id. initView then fills in the bank name and card tail from ExchangeData and
 * picks the time hint. It also checks the bank list in ConfigConstant.ylbd to decide whether a
 * bank-card password is needed, and starts getFunds. getFunds stores the withdrawable amount in
 * balanceMoney, which the fill-all button copies into the amount field, and onClick checks the
 * inputs before handing them to the controller.
 */
package com.obronia.gjs.fragment;

import android.annotation.SuppressLint;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.DoTransferResultActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.controller.TransferController;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.entity.GjsBankListEntity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.content.FQueryFundsRes;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check objects to the argument constructor; a fragment re-created through
 * the empty constructor has mIsNJS false and takes the SJS path.
 */
@SuppressLint("ValidFragment")
public class TransferOutFragment extends Fragment implements View.OnClickListener{

	private FragmentActivity mContext;
	private View contentView;
	private TextView transferBankName,transferBankNo,transferTime;
	private EditText transferAmount,transferBankcardPwd,transferFundsPwd;
	private View transferBankcardPwdLin;
	private Button transferBtn;
	private String transferMoney;
	private String fundsPwd;
	/**
	 * Maps message codes to screen actions: 200 opens DoTransferResultActivity with the success
	 * text and transferMoney, 601 shows the String carried in msg.obj as a toast, 701 shows the
	 * server-error text, and any other code does nothing.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Intent intent = new Intent(mContext,DoTransferResultActivity.class);
				intent.putExtra("transfer_hint", mContext.getResources().getString(R.string.string_transfer_in_success));
				intent.putExtra("transfer_money", transferMoney);
				startActivity(intent);
				break;
			case 601:
				MiscUtil.showDIYToast(mContext,(String)msg.obj);
				break;
			case 701:
				MiscUtil.showDIYToast(mContext, getString(R.string.server_error));
				break;
			default:
				break;
			}
		};
	};
	/**是否需要填写开户行密码*/
	private boolean isNeedBankPwd = false;
	/**是否银联宝，默认为银联宝*/
	private boolean isYLBD = true;
	/**账户余额*/
	protected String balanceMoney = "0";
	
	/**
	 * True selects the NJS account, the NJS hint texts, the bank-list check and exchange=NJS;
	 * false selects SJS for all of these.
	 */
	private boolean mIsNJS;
	
	public TransferOutFragment(){}
	
	public TransferOutFragment(boolean nanjiaosuo){
		this.mIsNJS = nanjiaosuo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_transfer_out, container,false);
		// Must be set before initView, which reads resources through mContext.
		mContext = this.getActivity();
		
		// isYLBD is decided before initView because that method reads it; only bank id 212 turns
		// it off, and when logged out or with no NJS account it keeps its default true. getBankId
		// must hold an integer string, or Integer.valueOf throws.
		if(UserAccountData.isLogin() && ExchangeData.NJSAccount != null){
			if(Integer.valueOf(ExchangeData.NJSAccount.getBankId())==212){
				isYLBD = false;
			}else{
				isYLBD = true;
			}
		}
		initView();
		return contentView;
	}

	private void initView() {
		transferBankName = (TextView) contentView.findViewById(R.id.transfer_bankname);
		transferBankNo = (TextView) contentView.findViewById(R.id.transfer_bankno);
		transferTime = (TextView) contentView.findViewById(R.id.transfer_time_hint);
		transferAmount = (EditText) contentView.findViewById(R.id.transfer_amount);
		transferBankcardPwdLin = contentView.findViewById(R.id.transfer_bankcard_passwd_lin);
		transferBankcardPwd = (EditText) contentView.findViewById(R.id.transfer_bankpwd);
		transferFundsPwd = (EditText) contentView.findViewById(R.id.transfer_funds_pwd);
		transferBtn = (Button) contentView.findViewById(R.id.transfer_comfirm_btn);
		
		transferBtn.setOnClickListener(this);
		contentView.findViewById(R.id.transfer_all_money).setOnClickListener(this);
		if(mIsNJS){
			GJSAccountEntity account = ExchangeData.NJSAccount;
			if(account!=null){
				transferBankName.setText(account.getBankName());//开户行
				String tail = account.getBankCard();
				// The tail row is filled only when the card string is non-empty; otherwise the
				// view keeps whatever text it already had.
				if(tail!=null&&!tail.equals("")){
					transferBankNo.setText(mContext.getResources().getString(R.string.string_transfer_bankcard_tail_number)+tail);//尾号
				}
			}
		}else{
			GJSAccountEntity account = ExchangeData.SJSAccount;
			if(account!=null){
				transferBankName.setText(account.getBankName());//开户行
				String tail = account.getBankCard();
				if(tail!=null&&!tail.equals("")){
					transferBankNo.setText(mContext.getResources().getString(R.string.string_transfer_bankcard_tail_number)+tail);//尾号
				}
			}
		}
		
		/**获取设置的银行密码*/
		if(mIsNJS){
			// Only NJS with isYLBD true consults the bank list; the other NJS branch hides the
			// password row, and SJS leaves its visibility as it is.
			if(isYLBD){
				transferTime.setText(getResources().getString(R.string.string_transfer_njs_specified_time));
				GJSAccountEntity account = ExchangeData.NJSAccount;
				if(account!=null){
					String bankName = account.getBankName();
					Type listType = new TypeToken<List<GjsBankListEntity>>(){}.getType();
					Gson gson = new Gson();
					List<GjsBankListEntity> bankList = gson.fromJson(ConfigConstant.ylbd, listType);
					// The loop does not stop at a match: any entry whose name equals the account's
					// bank name and whose flag is 1 shows the password row and sets isNeedBankPwd,
					// while a flag other than 1 changes nothing. A null or empty bankName never
					// matches.
					for(int i=0;i<bankList.size();i++){
						GjsBankListEntity item = bankList.get(i);
						String name = item.getBankName();
						int needPwdFlag = 0;
						if(bankName!=null&&!bankName.equals("")&&bankName.equals(name)){
							needPwdFlag = item.getNeedCardPwd();
							if(needPwdFlag==1){
								transferBankcardPwdLin.setVisibility(View.VISIBLE);
								isNeedBankPwd = true;
							}
						}
					}
				}
			}else{
				transferTime.setText(getResources().getString(R.string.string_transfer_njs_zxyd_specified_time));
				transferBankcardPwdLin.setVisibility(View.GONE);
			}
		}else{
			transferTime.setText(getResources().getString(R.string.string_transfer_out_sjs_specified_time));
		}
		
		/**查询可取金额*/
		getFunds(mIsNJS);
	}
	
	/**
	 * Asks the server for the withdrawable amount of the chosen exchange; for example,
	 * isNanJiaoSuo true sends the token plus exchange=NJS. Only a success result updates
	 * balanceMoney and the hint, so after a non-success result or a network error balanceMoney
	 * keeps its previous value, "0" at first.
	 */
	private void getFunds(boolean isNanJiaoSuo){
		String exchange = "";
		if (isNanJiaoSuo) {
			exchange = "NJS";
		} else {
			exchange = "SJS";
		}
		
		LogUtil.w("TRADE", "getFunds 买卖获取资金");
    	String tag = Urls.URL_TRADE_FUNDS_SIMPLE;
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("token", UserAccountData.mToken);
    	params.put("exchange", exchange);
    	VolleyUtil.getJsonObject(mContext, tag, params, 
    		new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0) {
					ResponseResultObject result = ParseUtil.parseObject(arg0.toString());
	    			if (result.isSuccess()) {
	    	    		Type type = new TypeToken<FQueryFundsRes>(){}.getType();
	    				FQueryFundsRes resFunds = (FQueryFundsRes) ParseUtil.j2mForMapValue(type, result.getData(), null);
	    				balanceMoney = resFunds.getEnableOutMoney();
	    				//初始化最多转出余额
	    				transferAmount.setHint(mContext.getResources().getString(R.string.string_transfer_max_out_amount)+balanceMoney);
	    			}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
		BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard opened from the amount field before the fragment leaves the screen.
		CommonFunc.closeKeyBoard(mContext,transferAmount);
		BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.transfer_comfirm_btn:
			// Checks run in the order amount, bank-card password (only when isNeedBankPwd), funds
			// password; the first empty one shows its toast and ends the click.
			String amount = (String) transferAmount.getText().toString().trim();// 转账金额
			if(TextUtils.isEmpty(amount)){
				MiscUtil.showDIYToast(mContext,getResources().getString(R.string.string_transfer_input_amount));
				return;
			}
			
			// Stays empty when no bank-card password is needed and is passed to the controller
			// that way.
			String orginPwd = "";// 开户行密码
			if(isNeedBankPwd){
				orginPwd = (String) transferBankcardPwd.getText().toString().trim();
				if(TextUtils.isEmpty(orginPwd)){
					MiscUtil.showDIYToast(mContext,getResources().getString(R.string.string_transfer_input_bankpwd));
					return;
				}
			}
			// Kept in the fundsPwd field as well as passed as the last controller argument.
			fundsPwd = transferFundsPwd.getText().toString().trim();
			if(TextUtils.isEmpty(fundsPwd)){
				MiscUtil.showDIYToast(mContext,getResources().getString(R.string.string_transfer_input_fundpwd));
				return;
			}
			TransferController controller = new TransferController(mContext);
			// Passes the trimmed amount and passwords together with mIsNJS, the literal 1 and
			// isYLBD.
			controller.transferComfirm(amount, orginPwd, mIsNJS, 1, isYLBD, new TransferController.TransferCallback() {
				@Override
				public void transferSuccess(String transferAmount,String transferOut,String transferMode) {
				}
				@Override
				public void transferFailed(String transferAmount,String transferOut,String transferMode) {
					
				}
			}, fundsPwd);
			break;
		case R.id.transfer_all_money:
			// Zero is recognised only as the exact strings "0.00", "0" or empty. For example,
			// balanceMoney "1250.50" is copied into the field and the cursor is placed at index 7,
			// its end.
			if(balanceMoney.equals("0.00")||balanceMoney.equals("0")||balanceMoney.equals("")){
				MiscUtil.showDIYToast(mContext,mContext.getString(R.string.string_transfer_nomoey));
			}else{
				transferAmount.setText(balanceMoney);
				transferAmount.setSelection(balanceMoney.length());
			}
			break;
		default:
			break;
		}
	}
}
