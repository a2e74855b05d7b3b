/*
 * Splash screen that registers itself with ActivityCache and starts a goods-list query whose
 * callbacks ignore the result. Each resume refreshes exchange info when the user is logged in and
 * starts a three-second countdown. Pausing cancels the countdown, so leaving the screen early
 * stops the navigation. When the countdown finishes it opens MenuActivity for a logged-in user,
 * otherwise GuidePagerActivity, and then closes itself.
 */
package com.obronia.gjs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.dao.GoodsDao;
import com.obronia.gjs.dao.HttpRequestDao;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.TradeUtils;

public class StartFlashActivity extends Activity {
	private GoodsDao goodDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start_flash_view);
		ActivityCache.getInstance().addActivity(this);
		goodDao = new GoodsDao(this);
		goodDao.queryGoodsList(new HttpRequestDao() {

			@Override
			public void success(int requestType, Object result) {

			}

			@Override
			public void fail(int requestType, Object... obj) {

			}
		});
	}

	protected void onResume() {
		if (UserAccountData.isLogin()) {
			TradeUtils.updateExchangeInfo(this, null);
		}
		timer.start();
		super.onResume();
	};

	@Override
	protected void onPause() {
		timer.cancel();
		super.onPause();
	}

	/**
	 * Runs 3000 ms in total with a tick every 1000 ms that does nothing; start() in onResume
	 * begins the full 3 s again after each pause.
	 */
	private CountDownTimer timer = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			Intent intent = null;
			// Login state is read when the countdown ends, not when the screen was created.
			if (UserAccountData.isLogin()) {
				intent = new Intent(StartFlashActivity.this, MenuActivity.class);
			} else {
				intent = new Intent(StartFlashActivity.this, GuidePagerActivity.class);
			}
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().removeActivity(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Back is handled on key release: all cached activities are finished and the process is
		// then ended with System.exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityCache.getInstance().finishActivity();
			System.exit(0);
			return true;
		} else
			return super.onKeyUp(keyCode, msg);
	}

}
