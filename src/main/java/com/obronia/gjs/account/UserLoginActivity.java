/*
 * Runs a screen that switches between a login form and a two-step sign-up form, and fades hint
 * labels up and down as fields gain focus. For login, the phone and password are checked locally
 * and the password is RSA-encrypted before posting. The reply is handed to MyHandler, which stores
 * the token, routes on the "turn_mode" extra and saves the phone number for prefilling next time.
 * Sign-up first requests an SMS code, then checks the code before showing step two, and after a
 * successful register it returns to login with the phone filled in. Text watchers recolour the
 * action buttons, and flag fields record which hint label is currently raised.
 */
package com.obronia.gjs.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.entity.ConfirmData;
import com.obronia.gjs.mymarket.MarketNotifyActivity;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.DialogUtils.BtnClick_callback;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.PixelUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Every listener and the handler reach into this activity's view and string fields. loginNameStr
 * and passwordStr are written by userLogin and read back by MyHandler once the server replies.
 */
public class UserLoginActivity extends BaseActivity implements OnClickListener {
  /**
   * 登录帐号
   */
  private EditText m_inputPhone; 
  /**
   *  帐号阴影背景
   */
  private TextView loginHintTv;   
  /**
   * 密码背景阴影
   */
  private TextView loginPwdHintTv;
  /**
   *  登陆密码
   */
  private EditText m_inputPassword; 
  /**
   * 清除电话号码界面按钮
   */
  private ImageButton m_btnClearPhone; 
  /**
   * 清除密码内容 
   */
  private ImageButton m_btnClearPasswod; 
  /**
   *  控制密码是否显示
   */
  private CheckBox m_btnShowPass; 
  /**
   * 忘记密码
   */
  private Button m_btnForgetPassword;  
  /**
   * 登录确认按钮
   */
  private Button m_loginConfirm;   
  /**
   * 登陆手机号
   */
  private String loginNameStr;   
  /**
   * 密码
   */
  private String passwordStr;  
  /**
   * Value of the "turn_mode" extra; read only by MyHandler to decide where to go after a
   * successful login.
   */
  private String mTurnMode;   
  /**
   * Only one of loginLayout, registerLayout and registerLayoutSecond is shown at a time; click,
   * CheckRegister and mRegisterListener swap their visibility.
   */
  private LinearLayout loginLayout; 
  private LinearLayout registerLayout;  
/**
 * 注册第二步的layout
 */
private LinearLayout registerLayoutSecond;  
/**
 * The two tab buttons use setSelected plus swapped text colours to mark which form is active.
 */
private Button loginBtnChange; 
private Button registerBtnChange; 
  /**
   * Created in onResume, so any login or auth-code reply that calls mHandler.obtainMessage relies
   * on onResume having run first.
   */
  private MyHandler mHandler;
  /**
   * Message code for a refused SMS-code request; it shares the handler's switch with 0 (login
   * success) and Integer.MAX_VALUE (login refused).
   */
  private final int AUTH_CODE_FAIL =9;
  /**
   * A '1' followed by exactly ten digits, matched against the whole string; for example
   * "12345678901" passes, while "1234567890" (ten digits) or "02345678901" fails.
   */
  private Pattern phonePattern = Pattern.compile("1[0-9]{10}");
  /**
   * Preferences file "landTime" holding the last successful login phone under "mobile"; it stays
   * null until onCreate or a login success fills it.
   */
  private SharedPreferences myShared;  
  /**
   * 验证码输入标记
   */
  private boolean registerCodeEdt;  
  /**
   * 登陆输入手机号标记
   */
  private boolean loginPhoneNumber; 
  /**
   * 登陆输入密码标记
   */
  private boolean loginPwd;  
  /**
   * 输入手机号标记
   */
  private boolean registerPhoneNumber; 
  /**
   * 注册密码标记
   */
  private boolean registerPwdHint;  
  /**
   * 注册重复密码标记
   */
  private boolean registerRepeatPwdHint; 
  /**
   * 返回标记
   */
  private boolean returnFlag;  
  private TextView registerText;
  /**
   * 输入手机号
   */
  private EditText phoneNumberEdt;   
  /**
   * 验证码输入框
   */
  private EditText codeEdt;  
  /**
   * 下一步按钮
   */
  private Button nextBtn; 
  /**
   * 输入手机阴影背景
   */
  private TextView registerPhoneHintTv;  
  /**
   * 输入验证码阴影背景
   */
  private TextView registerAuthTv;   
  /**
   * 密码
   */
  private EditText pwdEdt;  
  /**
   * 重复密码
   */
  private EditText repeatPwdEdt;  
  /**
   * 注册密码阴影背景
   */
  private TextView registerPwdHintTv; 
  /**
   * 重复密码阴影背景
   */
  private TextView registerRepeatHintTv;  
  /**
   * 密码是否显示
   */
  private CheckBox registerPwdShow;   
  /**
   * 重复密码是否显示
   */
  private CheckBox registerPwdRepeatShow;  
  /**
   * 密码清除内容按钮
   */
  private ImageButton registerPwdClear;   
  /**
   * 重复密码清除内容按钮
   */
  private ImageButton registerRepeatPwdClear;   
  /**
   * 注册按钮
   */
  private Button signUpBtn;    
  /**
   * 注册步骤标记（0 第一步，1 第二步）
   */
  private int registerOrSecond;
  /**
   * 忘记密码
   */
  private TextView forgetPwdTv;  
  /**
   * 获取验证码
   */
  private TextView authTv; 
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before any findViewById below; otherwise every lookup returns null.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
   
    loginBtnChange =(Button) findViewById(R.id.login_btn_change);
    registerBtnChange =(Button) findViewById(R.id.register_btn_change);
    loginLayout =(LinearLayout) findViewById(R.id.login_layout);
     
    registerLayout = (LinearLayout) findViewById(R.id.register_layout);
    registerLayoutSecond = (LinearLayout) findViewById(R.id.registe_layout_second);
    findViewById(R.id.user_login_colse).setOnClickListener(this);
    // Login is the default tab; the "mode" extra below may switch to sign-up.
    loginBtnChange.setSelected(true);
    
    m_inputPhone = (EditText) findViewById(R.id.phone_number_text);
    // This watcher and PwdTextChangeListener apply the same enable-colour rule, so whichever field
    // changes last sets the confirm button's colour.
    m_inputPhone.addTextChangedListener(m_textChangeListener);
    m_inputPhone.setOnFocusChangeListener(new LoginPhoneNumberChangeListener());
    loginHintTv = (TextView) findViewById(R.id.loginHintTv);
    loginPwdHintTv = (TextView) findViewById(R.id.loginPwdHintTv);
    m_inputPassword = (EditText) findViewById(R.id.input_password);
    m_inputPassword.addTextChangedListener(new PwdTextChangeListener());
    m_inputPassword.setOnFocusChangeListener(new LoginPwdChangeListener());
    m_btnClearPhone = (ImageButton) findViewById(R.id.image_phone_clear);
    m_btnClearPhone.setOnClickListener(this);
    m_btnClearPasswod = (ImageButton) findViewById(R.id.image_pwd_clear);
    m_btnClearPasswod.setOnClickListener(this);
    m_btnShowPass = (CheckBox) findViewById(R.id.image_pwd_show);
    m_btnShowPass.setOnCheckedChangeListener(passwordCheckedChangeListener);
    m_loginConfirm = (Button) findViewById(R.id.btn_login_confirm);
    m_loginConfirm.setOnClickListener(this);
    
    phoneNumberEdt = (EditText) findViewById(R.id.register_phone_number);
    phoneNumberEdt.addTextChangedListener(new InputPhoneNumberTextChangeListener());
    // Touching the clear icon drawn at the right of this field empties it; see
    // DrableTouchListener.
    phoneNumberEdt.setOnTouchListener(new DrableTouchListener());
    phoneNumberEdt.setOnFocusChangeListener(new RegisterPhoneChangeListener());
    codeEdt = (EditText) findViewById(R.id.auth_code_edt);
    codeEdt.addTextChangedListener(new AuthCodeTextChangeListener());
    codeEdt.setOnFocusChangeListener(new RegisterAuthCodeChangeListener());
    nextBtn = (Button) findViewById(R.id.next_step);
    authTv = (TextView) findViewById(R.id.auth_code_tv);
    
    // Tapping here validates the phone number, sends the SMS-code request and starts the 30 s
    // lockout.
    authTv.setOnClickListener(new AuthCodeClickListener());
    
    registerPhoneHintTv = (TextView) findViewById(R.id.registerPhoneHintTv);
    registerAuthTv = (TextView) findViewById(R.id.registerAuthHintTv);
    pwdEdt = (EditText) findViewById(R.id.et_input_password);
    repeatPwdEdt = (EditText) findViewById(R.id.et_input_password_repeat);
    pwdEdt.setOnFocusChangeListener(new RegisterPwdHintChangeListener());
    repeatPwdEdt.setOnFocusChangeListener(new RegisterRepeatPwdChangeListener());
    registerPwdHintTv = (TextView) findViewById(R.id.registerPwdHint);
    registerRepeatHintTv = (TextView) findViewById(R.id.registerRepeatPwdHint);
    
    pwdEdt.addTextChangedListener(new PwdEdtChangeListener());
    repeatPwdEdt.addTextChangedListener(new RepeatPwdChangeListener());
    
    registerPwdShow =(CheckBox) findViewById(R.id.image_password_show);
    registerPwdRepeatShow = (CheckBox) findViewById(R.id.regisger_image_password_repeat_show);
    
    registerPwdShow.setOnCheckedChangeListener(new PwdCheckedChangeListener());
    registerPwdRepeatShow.setOnCheckedChangeListener(new PwdRepeatChangeListener());
    
    registerPwdClear = (ImageButton) findViewById(R.id.image_password_clear);
    registerRepeatPwdClear = (ImageButton) findViewById(R.id.image_password_repeat_clear);
    registerPwdClear.setOnClickListener(this);
    registerRepeatPwdClear.setOnClickListener(this);
    
    signUpBtn = (Button) findViewById(R.id.signup);
    
    // "mode" equal to "signUp" opens the sign-up form. Any other non-empty value prefills the
    // saved phone number. A null or empty mode leaves the default login form untouched.
    String mode = getIntent().getStringExtra("mode");
    mTurnMode = getIntent().getStringExtra("turn_mode");
    if(!TextUtils.isEmpty(mode)){
    	if(mode.equals("signUp")){
    		registerLayout.setVisibility(View.VISIBLE);
    	    loginLayout.setVisibility(View.GONE);
    	    registerBtnChange.setSelected(true);
    	    loginBtnChange.setSelected(false);
    	    
    	    // Tabs are styled by colour: the active tab gets white text and the inactive one the
    	    // blue colour, so both setSelected and setTextColor are swapped together.
    	    loginBtnChange.setTextColor(getResources().getColor(R.color.color_4dc1fe));
    	    registerBtnChange.setTextColor(getResources().getColor(R.color.white));
    	}else{
    		 //获取存放的手机号码
	        myShared   =   getSharedPreferences("landTime",   MODE_PRIVATE); 
	        // The hint label is raised before setText so it does not sit on top of the prefilled
	        // number.
	        if(myShared.getString("mobile",null)!=null){
	        	smallAnimation(loginHintTv);
	        	m_inputPhone.setText(myShared.getString("mobile",""));
	        }
    	}
    	
    }
   
    forgetPwdTv = (TextView) findViewById(R.id.forget_pwd);
    forgetPwdTv.setOnClickListener(new ForgetPwdClickListener());
  }
  
  /**
   * Holds the activity only through a WeakReference, so a reply arriving after the screen is gone
   * does not keep it alive. Every case first checks that the reference is still set.
   */
  private class MyHandler extends Handler {
    WeakReference<Activity > myWeakRefrence;
    public MyHandler(Activity activity) {
      myWeakRefrence = new WeakReference<Activity>(activity);
    }
    
    @Override
    public void handleMessage(Message msg) {
    	  
        if(myWeakRefrence.get()!= null) {
          switch (msg.what) {
          // Login success: parse the "data" JSON string, keep token, salt key, phone and password
          // in UserAccountData's static fields, persist token and phone, then navigate.
          case 0:
            ((UserLoginActivity)myWeakRefrence.get()).cancelingDialog();
            String data;
            try {
              data = msg.getData().getString("data");
              JSONObject dataObject = new JSONObject(data);
              UserAccountData.mToken = dataObject.getString("token");
              UserAccountData.mLoginKey = dataObject.getString("saltKey");
              UserAccountData.mPhone = ((UserLoginActivity)myWeakRefrence.get()).loginNameStr;
              UserAccountData.mPwd = ((UserLoginActivity)myWeakRefrence.get()).passwordStr;
            } catch(Exception e) {
              e.printStackTrace();
            } 
            // These saves run even if parsing above threw, writing whatever UserAccountData.mToken
            // holds at that point.
            ConfigPreferences.saveConfigKeyInfo(((UserLoginActivity)myWeakRefrence.get()).getApplicationContext(), "user_config", "user_token", UserAccountData.mToken);
            ConfigPreferences.saveConfigKeyInfo(((UserLoginActivity)myWeakRefrence.get()).getApplicationContext(), "user_config", "user_phone", ((UserLoginActivity)myWeakRefrence.get()).loginNameStr);
            // Routing on mTurnMode. Empty or unknown values only set result code 0, so a caller
            // using startActivityForResult sees it; setResult has to happen before finish for
            // that. "turn_notify" opens MarketNotifyActivity, and "turn_trade" closes
            // AppData.tempActivity and asks MenuActivity to show the trade screen for the stored
            // instrument.
            if(TextUtils.isEmpty(((UserLoginActivity)myWeakRefrence.get()).mTurnMode)) {
              ((UserLoginActivity)myWeakRefrence.get()).setResult(0);
            } else if ("turn_notify".equals(((UserLoginActivity)myWeakRefrence.get()).mTurnMode)) {
              Intent intent = new Intent(((UserLoginActivity)myWeakRefrence.get()).getApplicationContext(),MarketNotifyActivity.class);
              ((UserLoginActivity)myWeakRefrence.get()).startActivity(intent);
            } else if("turn_trade".equals(((UserLoginActivity)myWeakRefrence.get()).mTurnMode)) {
            	/**
            	 * 跳转交易界面
            	 */
            	AppData.tempActivity.finish();
            	// The arguments come from AppData.tradeData, which must already hold the
            	// instrument chosen before the login screen was opened.
            	MenuActivity.getInstance().showTrade(AppData.tradeData.isNanjiaosuo
						(), AppData.tradeData.getCode(),AppData.tradeData.getName(),0,2);
              
              ((UserLoginActivity)myWeakRefrence.get()).finish();
            } else {
              ((UserLoginActivity)myWeakRefrence.get()).setResult(0);
              
            }
            // Whichever branch ran, the screen then refreshes exchange info, finishes itself and
            // starts MenuActivity.
            TradeUtils.updateExchangeInfo(((UserLoginActivity)myWeakRefrence.get()), null);
            
            /**
             * 关闭登陆页面
             */
            ((UserLoginActivity)myWeakRefrence.get()).finish();
            Intent intent = new Intent(((UserLoginActivity)myWeakRefrence.get()), MenuActivity.class); 
            ((UserLoginActivity)myWeakRefrence.get()).startActivity(intent);
            ((UserLoginActivity)myWeakRefrence.get()).myShared = ((UserLoginActivity)myWeakRefrence.get()).getSharedPreferences("landTime", MODE_PRIVATE);
  		    Editor editor = ((UserLoginActivity)myWeakRefrence.get()).myShared.edit();//获取编辑器
  		    editor.putString("mobile",((UserLoginActivity)myWeakRefrence.get()).m_inputPhone.getText().toString());
  		    editor.commit();//提交修改
            break;
          // Login refused: the server "msg" text is compared, trimmed on both sides, to the
          // errorPwd string. A match offers a dialog with forget-password and retry buttons; any
          // other text is just toasted.
          case Integer.MAX_VALUE:
            ((UserLoginActivity)myWeakRefrence.get()).cancelingDialog();
            String message = msg.getData().getString("message");
            Resources res = ((UserLoginActivity)myWeakRefrence.get()).getResources();
            if(message.trim().equals(res.getString(R.string.errorPwd).trim())) {

              DialogUtils.show_twoButton_dialog((UserLoginActivity)myWeakRefrence.get(), "", res.getString(R.string.errorpwdInput), res.getString(R.string.string_btn_forget_passwd), res.getString(R.string.string_btn_retry), new DialogBtnClick());
            } else {
              MiscUtil.showDIYToast(((UserLoginActivity)myWeakRefrence.get()).getApplicationContext(), message);
            }
            break;
          // Refused SMS-code request; msg.obj carries the server's message text set in
          // mAuthListener.
          case AUTH_CODE_FAIL:
            MiscUtil.showDIYToast(((UserLoginActivity)myWeakRefrence.get()).getApplicationContext(), (String)msg.obj);
            break;
          }
        }
      // Passes the message on to Handler's own handling after this switch.
      super.handleMessage(msg);
    }
  }
  /**
   * 密码明文密文切换监听事件
   */
  private OnCheckedChangeListener passwordCheckedChangeListener = new OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      /**
       * 标识登录密码显示或者隐藏
       */
      
      if(isChecked == true) {
        m_inputPassword.setInputType(0x90);
      } else {
        m_inputPassword.setInputType(0x81);
      }
      // Changing the input type can move the caret, so for non-empty text it is put back at the
      // end, letting the user keep typing where they left off.
      if(!TextUtils.isEmpty(m_inputPassword.getText().toString())) {
        m_inputPassword.setSelection(m_inputPassword.getText().toString().length());
      }
      
    }
  };
  /**
   * 输入框输入内容监听，控制输入内容的显示隐藏
   */
  private TextWatcher m_textChangeListener = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入文本变化后的监听函数
     * 
     * @param editable
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void afterTextChanged(Editable editable) {
      // The clear button is hidden only for an empty phone field.
      String phoneStr = m_inputPhone.getText().toString();
      if(phoneStr == null || phoneStr.length() == 0) {
        m_btnClearPhone.setVisibility(View.GONE);
      } else {
        m_btnClearPhone.setVisibility(View.VISIBLE);
      }

      String passwordStr = m_inputPassword.getText().toString();
      // The confirm button turns blue only when the password is non-empty and the phone is exactly
      // 11 characters. For example, "1234567890" with any password stays grey. The length check
      // does not test digits; phonePattern does that in userLogin.
      if(TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(phoneStr)||phoneStr.length()!=11) {
        m_loginConfirm.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray));
      } else {
        m_loginConfirm.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue));
      }
    }

  };
  /**
   * 控制登陆界面和注册界面的切换
   */
  public void click(View v){
	  // Tab switching and the two sign-up submit steps are dispatched here by view id.
	  switch (v.getId()) {
	case R.id.register_btn_change://注册按钮
		loginLayout.setVisibility(View.GONE);
		loginBtnChange.setSelected(false);
		registerBtnChange.setSelected(true);
		// registerOrSecond remembers whether the code check already passed, so returning to the
		// sign-up tab shows the password step rather than restarting at the phone step.
		if(registerOrSecond==0){
			registerLayout.setVisibility(View.VISIBLE);
		}else{
			registerLayoutSecond.setVisibility(View.VISIBLE);
		}
		
		loginBtnChange.setTextColor(getResources().getColor(R.color.color_4dc1fe));
		registerBtnChange.setTextColor(getResources().getColor(R.color.white));
		break;
	
	case R.id.login_btn_change://登录按钮
		loginLayout.setVisibility(View.VISIBLE);
		registerLayoutSecond.setVisibility(View.GONE);
		registerLayout.setVisibility(View.GONE);
		loginBtnChange.setSelected(true);
		registerBtnChange.setSelected(false);
		// Entering login shows the password clear button even when the field is empty;
		// PwdTextChangeListener adjusts it on the next edit.
		m_btnClearPasswod.setVisibility(View.VISIBLE);
		registerBtnChange.setTextColor(getResources().getColor(R.color.color_4dc1fe));
		loginBtnChange.setTextColor(getResources().getColor(R.color.white));
		break;
    case R.id.next_step:
    	// Step one submit: the phone and typed SMS code go to the check endpoint with bizType "1";
    	// CheckRegister moves to step two only if the server reports success.
    	Map<String, String> parmas = new HashMap<String, String>();
    	parmas.put("mobile", phoneNumberEdt.getText().toString());
    	parmas.put("smsCheckCode", codeEdt.getText().toString());
    	parmas.put("bizType", "1");
    	VolleyUtil.getJsonObject(UserLoginActivity.this, Urls.URL_CHECK_AUTHCODE, parmas, CheckRegister, CheckRegisterErrorListener);
    	break;
	case R.id.signup:
		String pwd =pwdEdt.getText().toString();
		String repeatPwd = repeatPwdEdt.getText().toString();
		// The comparison uses the untrimmed text, while registerAction sends trimmed values; "abc
		// " and "abc " match here and are sent as "abc".
		if(!pwd.equals(repeatPwd)){
			Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.two_password_noequal),Toast.LENGTH_SHORT).show();
		}else{
			registerAction();
		}
		break;
	}
  }
  private Response.Listener<JSONObject> CheckRegister = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			// A true "success" hides step one, shows step two and sets registerOrSecond to 1 so
			// tab switches return to step two; otherwise the server "msg" is toasted and the user
			// stays on step one.
			boolean isSuccess = (Boolean) response.opt("success");
			if(isSuccess){
				registerLayout.setVisibility(View.GONE);
				registerLayoutSecond.setVisibility(View.VISIBLE);
				registerOrSecond =1;
			}else{
				String errorMsg = response.optString("msg");
				Toast.makeText(UserLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		};
	  };
		
		
  /**
   * 监听校验验证码错误
   */
  private Response.ErrorListener CheckRegisterErrorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		};		
  
  /**
   * 注册
   */
  private void registerAction(){
	  // All three values are trimmed, so surrounding spaces in the phone, password or code never
	  // reach the server.
	  String phoneStr = phoneNumberEdt.getText().toString().trim();
	  String passwordStr = pwdEdt.getText().toString().trim();
	  String authStr = codeEdt.getText().toString().trim();
	  
	  //弹出加载进度
	  DialogUtils.show_loading((UserLoginActivity.this),null,0,true,true);
	  //实例化params
	  HashMap<String,String> data = new HashMap<String,String>();
	  data.put("mobile", phoneStr);
	  data.put("login_pwd", passwordStr);
	  data.put("sms_code", authStr);
	  // Fixed request fields: "source" is "2" here, while userLogin sends "3"; "channel" comes
	  // from CommonFunc.getChannel.
	  data.put("source", "2");
	  data.put("channel", CommonFunc.getChannel(UserLoginActivity.this));
	  VolleyUtil.postJsonObject(this, Urls.USER_REGISTER_CODES, data, this.mRegisterListener, new ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError paramVolleyError) {
		         DialogUtils.hide_loading_dialog();
                 // Any transport failure shows the generic server error, whatever the VolleyError
                 // says.
                 MiscUtil.showDIYToast(UserLoginActivity.this.getApplicationContext(), R.string.server_error);
               }
	     });
  }
  
  private Response.Listener<JSONObject> mRegisterListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			// Any exception here, such as a missing "success" or "msg" key, is only printed, and
			// the dialog may already be hidden.
			try {
				DialogUtils.hide_loading_dialog();
				if (response != null) {
					boolean status = response.getBoolean("success");
					if (status) {
						// After a successful register the new phone number is copied into the
						// login field and the sign-up fields are cleared, so the user can log in
						// straight away.
						m_inputPhone.setText(phoneNumberEdt.getText().toString());
						codeEdt.setText("");
						pwdEdt.setText("");
						repeatPwdEdt.setText("");
						registerLayout.setVisibility(View.GONE);
						registerLayoutSecond.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
						loginBtnChange.setSelected(true);
						registerBtnChange.setSelected(false);
						registerBtnChange.setTextColor(getResources().getColor(R.color.color_4dc1fe));
						loginBtnChange.setTextColor(getResources().getColor(R.color.white));
						// Resets the step marker so the next visit to the sign-up tab starts again
						// at the phone-and-code step.
						registerOrSecond =0;
						
						// The login phone field now holds text, so its hint label is raised to
						// keep clear of it.
						smallAnimation(loginHintTv);
					} else {
						MiscUtil.showDIYToast(UserLoginActivity.this,response.getString("msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
  
  @Override
  protected void onResume() {
    // A fresh handler is bound to this activity on every resume; login replies are delivered
    // through the current one.
    mHandler=new MyHandler(this);
    super.onResume();
  }
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.user_login_colse:
      finish();
      break;
    case R.id.image_phone_clear://手机号码
      m_inputPhone.setText("");
      // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the sign-up
      // clear buttons.
      m_btnClearPhone.setVisibility(View.INVISIBLE);
      break;
    case R.id.image_pwd_clear://密码
      m_inputPassword.setText("");
      m_btnClearPasswod.setVisibility(View.INVISIBLE);
      break;
    case R.id.image_password_clear://注册密码
      pwdEdt.setText("");
      registerPwdClear.setVisibility(View.GONE);
      break;
    case R.id.image_password_repeat_clear://注册重复密码
      repeatPwdEdt.setText("");
      registerRepeatPwdClear.setVisibility(View.GONE);
      break;
    case R.id.btn_login_confirm:
      userLogin();
      break;
    case R.id.btn_forget_password:
      Intent intent = new Intent(UserLoginActivity.this, UserPasswordFindActivity.class); 
      intent.putExtra("flag", "1");
      startActivity(intent);
      break;
      
    case R.id.next_step:
    	registerLayout.setVisibility(View.GONE);
		registerLayoutSecond.setVisibility(View.VISIBLE);
    	break;
    default:
      break;
    }
  }
  /**
   * 用户登录
   */
  private void userLogin() {
    // The keyboard is hidden before validating so the toast or loading dialog is not covered.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(m_inputPassword.getWindowToken(), 0);//强制隐藏键盘
    // Offline only triggers a toast; validation and the request below still run.
    boolean bNet = NetworkStatus.isConnected(this);
    if(!bNet) { 
      MiscUtil.showDIYToast(this, this.getString(R.string.string_network_disconnect));
    }
    loginNameStr = m_inputPhone.getText().toString().trim();
    // The whole trimmed input must match phonePattern; otherwise focus goes back to the phone
    // field and nothing is sent.
    if(!phonePattern.matcher(loginNameStr).matches()) {
      m_inputPhone.requestFocus();
      MiscUtil.showDIYToast(getApplicationContext(), getString(R.string.string_right_phone_number));
    } else {//通过手机号码访问服务器，获取用户信息
      showLoadingDialog(this, m_btnClearPasswod);
      // loginNameStr and passwordStr are stored in fields because MyHandler reads them after the
      // reply to fill UserAccountData and preferences.
      passwordStr = m_inputPassword.getText().toString().trim();
      try{
        // The password is encrypted with RSAUtils' public key before it is placed in the request;
        // if encryption or the request setup throws, the exception is only printed.
        String rsaPasswordStr  = RSAUtils.encryptByPublicKey(passwordStr);
        Map<String, String> dataMap = new HashMap<String , String>();
        dataMap.put("mobile", loginNameStr);
        dataMap.put("login_pwd", rsaPasswordStr);
        dataMap.put("source", "3");
        
        // This call passes no error listener; replies go to m_userLoginListener, which turns them
        // into handler messages.
        VolleyUtil.postJsonObject(this, Urls.URL_LOGIN, dataMap, m_userLoginListener);
      }catch(Exception e){
        e.printStackTrace();
      }
      
    }
  }
  /**
   * 用户信息访问处理监听函数
   * 
   */
  private Response.Listener<JSONObject> m_userLoginListener = new Response.Listener<JSONObject>() {
    @Override
    public void onResponse(JSONObject response) {
      try {
        // The reply is turned into a Message so MyHandler handles it. A successful reply becomes
        // what 0 carrying the raw "data" string; a failed one becomes Integer.MAX_VALUE carrying
        // the server "msg".
        Message message = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        if(response == null) {
          bundle.putString("message", "登录出错");
        } else {
          boolean status = response.getBoolean("success");
          if(status == true) {
            message.what = 0;
            bundle.putString("data", response.getString("data"));
            TradeUtils.updateExchangeInfo(UserLoginActivity.this, null);
          } else {
            message.what = Integer.MAX_VALUE;
            bundle.putString("message", response.getString("msg"));
          }
        }
        message.setData(bundle);
        message.sendToTarget();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  };
  /**
   * http访问错误监听函数
   */
  private Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
    	// Only dismisses the loading dialog; no message is shown.
    	cancelingDialog();
    }
  };
  /**
   *  输入电话校验 
   * @param phone
   */
  private boolean checkPhoneEdt(String phone) {
    // Returns true only for a non-empty string of exactly 11 characters. "12345" gives the
    // wrong-number toast and false, and an empty string gives the enter-phone toast. Digits are
    // not checked here.
    boolean flag = false;
    if (TextUtils.isEmpty(phone)) {
      MiscUtil.showDIYToast(this, R.string.input_phone_number);
    } else if (phone.length() != 11) {
      Toast.makeText(this, getResources().getString(R.string.cyberpay_pay_error_mobilefalse),Toast.LENGTH_SHORT).show();
    } else {
      Log.e("UserLoginAct ","enter the true");
      flag = true;
    }
    return flag;
  }
  /**
   *  获取验证码
   */
  private class AuthCodeClickListener implements OnClickListener {
    
    @Override
    public void onClick(View v) {
      try {
        // The trimmed number is both validated and sent, so spaces typed around it are ignored.
        String phone = phoneNumberEdt.getText().toString().trim();
        if (checkPhoneEdt(phone)) {
        	
            requestSendMessage(phone);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      
    }
  };
  /**
   * 验证码返回监听
   */
  private Response.Listener<JSONObject> mAuthListener = new Response.Listener<JSONObject>() {
    @Override
    public void onResponse(JSONObject response) {
      if(response != null) {
        try{
          // The reply is parsed with Gson into ConfirmData. Only a refusal is handed to MyHandler,
          // with the server text; on success the form stays open, counting down.
          ConfirmData data = mGson.fromJson(response.toString(), ConfirmData.class);
          Message msg = mHandler.obtainMessage();
          if(!data.isSuccess()) {
            msg.what = AUTH_CODE_FAIL;
            msg.obj = data.getMsg();
            msg.sendToTarget();
          }
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };
  /**
   * 发送验证码获取链接
   * 
   * @param phone
   */
  private void requestSendMessage(String phone) {
    // The button is disabled before the request and re-enabled only by the timer's onFinish, so
    // repeated taps cannot start overlapping requests or timers.
    authTv.setEnabled(false);
    try{
      // The phone goes into the query string as-is; checkPhoneEdt has only ensured it is 11
      // characters long.
      String url = Urls.USER_REGISTER_AUTH_CODES + "?" + "mobile" + "=" + phone;
      VolleyUtil.getJsonObject(getApplicationContext(), url, mAuthListener, new Response.ErrorListener() {
        
        @Override
        public void onErrorResponse(VolleyError arg0) {
          Toast.makeText(UserLoginActivity.this,  getResources().getString(R.string.request_message_error),Toast.LENGTH_SHORT).show();
          
        }
      });
    }catch(Exception e){
      e.printStackTrace();
    }
    authTv.setTextColor(getResources().getColor(R.color.color_c4c4c4));
    // The countdown starts once the request is queued, not when a reply arrives, so a failed
    // request still locks the button for the full 30 seconds.
    timer.start();
    
  }
  /**
   * 倒计时监听
   */
  private CountDownTimer timer = new CountDownTimer(30000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      authTv.setText(millisUntilFinished / 1000 + getResources().getString(R.string.after_second) );
    }
    
    @Override
    public void onFinish() {
      // At the end the button is usable again and its original label and blue colour come back.
      authTv.setEnabled(true);
      authTv.setText(getResources().getString(R.string.string_get_auth_code));
      authTv.setTextColor(getResources().getColor(R.color.color_009cee));
    }
  };
  /**
   * 密码错误时的二次确认弹出框
   */
  private class DialogBtnClick implements BtnClick_callback {
    @Override
    public void onBtn1Click(String inputedContent) {
      // The first button goes to password recovery, passing the typed phone so it can be
      // prefilled; "flag" "1" matches the other entry points.
      Intent intent = new Intent(UserLoginActivity.this, UserPasswordFindActivity.class); 
      intent.putExtra("flag", "1");
      intent.putExtra("phoneNumber", m_inputPhone.getText().toString());
      startActivity(intent);
    }

    /**
     * The retry button leaves the form as it is so the user can re-enter the password.
     */
    @Override
    public void onBtn2Click() {
      
    }
  }
  
  /**
   * 忘记密码点击事件监听
   */
  private class ForgetPwdClickListener implements OnClickListener{

    @Override
    public void onClick(View view) {
      Intent intent = new Intent(UserLoginActivity.this, UserPasswordFindActivity.class); 
      intent.putExtra("flag", "1");
      intent.putExtra("phoneNumber", m_inputPhone.getText().toString());
      startActivity(intent);
      
    }
    
  }
  /**
   * 登陆手机号码输入焦点变化监听事件
   *
   */
  private class LoginPhoneNumberChangeListener implements  OnFocusChangeListener{

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // Focus-gain handling is paired: raise this field's hint if the field is empty and the hint
      // is still down, then lower the other field's hint if that field is empty and its hint is
      // up. The boolean flags stop the same animation from playing twice.
      if(hasFocus){
        if(TextUtils.isEmpty(m_inputPhone.getText().toString().trim()) && !loginPhoneNumber){
          smallAnimation(loginHintTv);
          loginPhoneNumber = true;
        }
        if(TextUtils.isEmpty(m_inputPassword.getText().toString().trim()) && loginPwd){
          bigAniamtion(loginPwdHintTv);
          loginPwd = false;
        }
      }
    }
  }
  /**
   * 登陆密码输入焦点变化监听
   *
   */
  private class LoginPwdChangeListener implements OnFocusChangeListener{

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus){
        if(TextUtils.isEmpty(m_inputPassword.getText().toString().trim()) && !loginPwd){
          smallAnimation(loginPwdHintTv);
          loginPwd = true;
        }
        // Lowering the phone hint only when the phone field is empty keeps it raised above any
        // typed number.
        if(TextUtils.isEmpty(m_inputPhone.getText().toString().trim()) && loginPhoneNumber){
          bigAniamtion(loginHintTv);
          loginPhoneNumber = false;
        }
      }
    }
  }
  /**
   * 输入手机号码变化监听事件
   *
   */
  private class InputPhoneNumberTextChangeListener implements TextWatcher{

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void afterTextChanged(Editable s) {
      // A non-empty field shows the close icon at its end. setCompoundDrawables draws using the
      // drawable's own bounds, so they are set to its minimum size first.
      if(!TextUtils.isEmpty(s.toString())){
        Drawable drawable = getResources().getDrawable(R.drawable.close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        phoneNumberEdt.setCompoundDrawables(null, null, drawable, null);
        
      }else{
        phoneNumberEdt.setCompoundDrawables(null, null, null, null);
      }
      
      // Next turns blue only when the phone is exactly 11 characters and a code has been typed;
      // AuthCodeTextChangeListener applies the same rule from the code field's side.
      if(TextUtils.isEmpty(s.toString()) || s.toString().length()!=11 || TextUtils.isEmpty(codeEdt.getText().toString())){
        nextBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray));
        
      }else{
        nextBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue));
      }
      
    }

    
  }
  /**
   * 注册验证码编辑框变化监听事件
   *
   */
  private class AuthCodeTextChangeListener implements TextWatcher{

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void afterTextChanged(Editable edit) {
      // The same rule as the phone watcher, checked from the code field, so the button colour is
      // right whichever field is edited last.
      if(!TextUtils.isEmpty(edit.toString()) && !TextUtils.isEmpty(phoneNumberEdt.getText().toString())&& phoneNumberEdt.getText().toString().length()==11){
        nextBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue));
      }else{
        nextBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray));
      }
      
    }
    
  }
  /**
   * 注册验证码获取输入焦点变化监听
   *
   */
  private class RegisterAuthCodeChangeListener implements OnFocusChangeListener{
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus){
        // Same pairing as the login fields: raise the code hint, and lower the phone hint if the
        // phone field is empty.
        if(TextUtils.isEmpty(codeEdt.getText().toString().trim()) && !registerCodeEdt){
          smallAnimation(registerAuthTv);
          registerCodeEdt = true;
        }
        if(TextUtils.isEmpty(phoneNumberEdt.getText().toString().trim()) && registerPhoneNumber){
          bigAniamtion(registerPhoneHintTv);
          registerPhoneNumber = false;
        }
      }
    }
  }
  /**
   * 手机号码获取焦点变化监听事件
   *
   */
  private class RegisterPhoneChangeListener implements OnFocusChangeListener{

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus){
        if(TextUtils.isEmpty(phoneNumberEdt.getText().toString().trim()) && !registerPhoneNumber){
          smallAnimation(registerPhoneHintTv);
          registerPhoneNumber = true;
        }
        if(TextUtils.isEmpty(codeEdt.getText().toString().trim()) && registerCodeEdt){
          bigAniamtion(registerAuthTv);
          registerCodeEdt = false;
        }
      }
      
    }
  }
  /**
   * 注册密码获取输入焦点变化事件
   *
   */
  private class RegisterPwdHintChangeListener implements OnFocusChangeListener{

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus){
        // Raises the password hint and, if the repeat field is empty, lowers its hint;
        // RegisterRepeatPwdChangeListener does the mirror image.
        if(TextUtils.isEmpty(pwdEdt.getText().toString().trim()) && !registerPwdHint){
          smallAnimation(registerPwdHintTv);
          registerPwdHint = true;
        }
        if(TextUtils.isEmpty(repeatPwdEdt.getText().toString().trim()) && registerRepeatPwdHint){
          bigAniamtion(registerRepeatHintTv);
          registerRepeatPwdHint = false;
        }
      }
      
    }
  }
  /**
   * 注册重复密码获取焦点变化监听事件
   *
   */
  private class RegisterRepeatPwdChangeListener implements OnFocusChangeListener{
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus){
        if(TextUtils.isEmpty(repeatPwdEdt.getText().toString().trim()) && !registerRepeatPwdHint){
          smallAnimation(registerRepeatHintTv);
          registerRepeatPwdHint = true;
        }
        if(TextUtils.isEmpty(pwdEdt.getText().toString().trim()) && registerPwdHint){
          bigAniamtion(registerPwdHintTv);
          registerPwdHint = false;
        }
      }
      
    }
  }
  
  /**
   * 密码编辑框文字变化事件监听
   *
   */
  private class PwdEdtChangeListener implements TextWatcher{

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void afterTextChanged(Editable edit) {
      // The clear button shows only while the field has text; onClick hides it with GONE after
      // clearing.
      if(TextUtils.isEmpty(edit.toString())){
        registerPwdClear.setVisibility(View.GONE);
      }else{
        registerPwdClear.setVisibility(View.VISIBLE);
      }
      // Sign-up turns blue once both password fields are non-empty; equality is checked only when
      // signup is tapped.
      if(!TextUtils.isEmpty(edit.toString()) && !TextUtils.isEmpty(repeatPwdEdt.getText().toString())){
        signUpBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue));
      }else{
        signUpBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray));
      }
      
    }
    
  }
  /**
   * 重复密码编辑框文字变化事件监听
   *
   */
  @SuppressLint("NewApi")
  private class RepeatPwdChangeListener implements TextWatcher{

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
      
    }

    @SuppressLint("NewApi")
    @Override
    public void afterTextChanged(Editable edit) {
      if(TextUtils.isEmpty(edit.toString())){
        registerRepeatPwdClear.setVisibility(View.GONE);
      }else{
        registerRepeatPwdClear.setVisibility(View.VISIBLE);
      }
      // Same rule as PwdEdtChangeListener, seen from the repeat field.
      if(!TextUtils.isEmpty(edit.toString()) && !TextUtils.isEmpty(pwdEdt.getText().toString())){
        signUpBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue));
      }else{
        signUpBtn.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray));
      }
      
    }
    
  }
  /**
   * 密码是否显示监听事件
   *
   */
  private class PwdCheckedChangeListener implements OnCheckedChangeListener{

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Checked gives input type 0x90 and unchecked gives 0x81, the same pair used for the login
      // password.
      if(isChecked){
        pwdEdt.setInputType(0x90);
      }else{
        pwdEdt.setInputType(0x81);
      }
      // The caret is moved to the end of any existing text after the type change so input
      // continues after it.
      if(!TextUtils.isEmpty(pwdEdt.getText().toString())){
        pwdEdt.setSelection(pwdEdt.getText().toString().length());
      }
      
    }
    
  }
  /**
   * 重复密码是否显示监听事件
   *
   */
  private class PwdRepeatChangeListener implements OnCheckedChangeListener{

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked){
        repeatPwdEdt.setInputType(0x90);
      }else{
        repeatPwdEdt.setInputType(0x81);
      }
      if(!TextUtils.isEmpty(repeatPwdEdt.getText().toString())){
        repeatPwdEdt.setSelection(repeatPwdEdt.getText().toString().length());
      }
      
    }
    
  }
  /**
   * 登陆密码输入变化监听
   *
   */
  private class PwdTextChangeListener implements TextWatcher{

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void afterTextChanged(Editable editable) {
      // Unlike the sign-up fields, the login password clear button is hidden with INVISIBLE,
      // keeping its space.
      String passwordStr = m_inputPassword.getText().toString();
      if(passwordStr == null || passwordStr.length() == 0) {
        m_btnClearPasswod.setVisibility(View.INVISIBLE);
      } else {
        m_btnClearPasswod.setVisibility(View.VISIBLE);
      }

      String phoneStr = m_inputPhone.getText().toString();
      if(TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(phoneStr)||phoneStr.length()!=11) {
        m_loginConfirm.setBackground(getResources().getDrawable(R.drawable.btn_corner_gray));
      } else {
        m_loginConfirm.setBackground(getResources().getDrawable(R.drawable.btn_corner_blue));
      }
    }
    
  }
  private class DrableTouchListener implements OnTouchListener{

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Index 2 of getCompoundDrawables is the end (right) drawable, which is the close icon set
        // by InputPhoneNumberTextChangeListener. It is null while the field is empty, so no
        // clearing happens then.
        Drawable drawable = phoneNumberEdt.getCompoundDrawables()[2];
        // Clears only on finger-up inside the icon's strip. With width 600, right padding 20 and a
        // 48 px icon, x must exceed 532.
        if(drawable!=null && event.getAction() ==MotionEvent.ACTION_UP && event.getX() > phoneNumberEdt.getWidth() - phoneNumberEdt.getPaddingRight() - drawable.getIntrinsicWidth()){
          phoneNumberEdt.setText("");
        }
        
      // Returning false lets the EditText still handle the touch, such as focus and caret
      // placement.
      return false;
    }
    
  }
  /**
   * textView变小，向上移动动画
   * @param tv
   */
  private void smallAnimation(TextView tv){
    // Moves the label up by 28 dp and shrinks it to 70% about its left edge and vertical centre.
    // setFillAfter keeps it in that raised state after the 400 ms run.
    TranslateAnimation translate = new TranslateAnimation(0, 0, 0 , PixelUtil.dp2px(this, -28f));  
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(translate);
    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f);
    set.addAnimation(scaleAnimation);
    set.setFillAfter(true);
    set.setDuration(400);
    tv.startAnimation(set);
  }
  /**
   * textView变大，向下移动动画
   * @param tv
   */
  private void bigAniamtion(TextView tv){
    // Exact reverse of smallAnimation: starts 28 dp up at 70% and returns to the original place
    // and size over 400 ms.
    TranslateAnimation translate = new TranslateAnimation(0, 0, PixelUtil.dp2px(this, -28f), 0);  
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(translate);
    ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f);
    set.addAnimation(scaleAnimation);
    set.setFillAfter(true);
    set.setDuration(400);
    tv.startAnimation(set);
  }
}
