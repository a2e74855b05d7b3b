/*
 * Shows a two-tab transfer screen, with transfer in and transfer out, for one of two exchanges
 * chosen by the boolean "exchange" intent extra. onCreate reads that flag before initView.
 * initView builds the title from the flag and wires the right title-bar button to open
 * DoTransferHistoryActivity. It then creates both fragments with the same flag and binds them
 * through a PagerAdapter to the pager and the tab strip. A click on the back layout closes the
 * screen, and the page-change callbacks do nothing.
 */
package com.obronia.gjs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.fragment.TransferInFragment;
import com.obronia.gjs.fragment.TransferOutFragment;
import com.obronia.gjs.view.PagerSlidingTab.CustomViewPager;
import com.obronia.gjs.view.PagerSlidingTab.PagerAdapter;
import com.obronia.gjs.view.PagerSlidingTab.PagerSlidingTabStrip;

public class DoTransferActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip tabs;

	private Fragment[] fragment;
	
	private FragmentManager fragmentManager;
	
	/**
	 * Selects the "n" exchange strings when true and is passed unchanged to both fragments and to
	 * the history screen.
	 */
	private boolean isNJS;
	
	private Button titleBarLeftBtn;
	private TextView titleBarLeftText;
	private RelativeLayout backLayout;
	private TextView titleBarText;
	private Button mRightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_transfer);
		// A missing extra defaults to true, so the "n" exchange is shown unless the caller passes
		// false; this must run before initView, which reads isNJS.
		isNJS = this.getIntent().getBooleanExtra("exchange", true);
		initView();
	}
	
	private void initView(){
		String mTitle = "";
		if (isNJS) {
			mTitle = getString(R.string.string_stock_exchange_n) + getString(R.string.string_transfer);
		}else {
			mTitle = getString(R.string.string_stock_exchange_s) + getString(R.string.string_transfer);
		}
		initHead(View.VISIBLE, View.VISIBLE, View.INVISIBLE, mTitle);
		mRightBtn = (Button) findViewById(R.id.title_bar_right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(getString(R.string.string_transfer_records));
		mRightBtn.setOnClickListener(this);
		
		fragmentManager = getSupportFragmentManager();
		
		// get the pager slidingtabstrip and view pager from the layout
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);
		
		//transfer in and transfer out fragment
		String[] tiles = { getResources().getString(R.string.string_transfer_in),
						   getResources().getString(R.string.string_transfer_out) };
		// Both fragments get the same exchange flag, so the in and out pages always query the same
		// exchange.
		TransferInFragment transInFrag = new TransferInFragment(isNJS);
		TransferOutFragment transOutFrag = new TransferOutFragment(isNJS);
		fragment = new Fragment[]{transInFrag,transOutFrag};
		
		// tiles and fragment share index order, so tab 0 is titled and backed by transfer in and
		// tab 1 by transfer out.
		PagerAdapter adapter = new PagerAdapter(fragmentManager, tiles, fragment);

		pager.setAdapter(adapter);

		tabs.setViewPager(pager);
		// The listener is given to the tab strip, which owns the pager after setViewPager.
		tabs.setOnPageChangeListener(this);
		
		// Opens on the transfer-in tab.
		tabs.setCurrentItem(0);
	}
	
	/**
	 * Finds the title-bar views each time it is called; menuVisibility controls the back layout
	 * and titVisiblity the title text.
	 */
	protected void initHead(int menuVisibility, int titVisiblity, int rightVisiblity, String titleStr) {
		titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left_btn);
		titleBarLeftBtn.setBackgroundResource(R.drawable.btn_back_title);

		titleBarLeftText = (TextView) findViewById(R.id.title_bar_left_text);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setVisibility(menuVisibility);
		backLayout.setOnClickListener(this);
		
		titleBarText = (TextView)findViewById(R.id.title_bar_text);
		titleBarText.setVisibility(titVisiblity);
		titleBarText.setText(titleStr);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_bar_right_btn://do transfer history
			Intent it = new Intent(this, DoTransferHistoryActivity.class);
			// The history screen reads the flag under the key "nfwjs", not "exchange".
			it.putExtra("nfwjs", isNJS);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

}
