/*
 * Hosts two child fragments, an optional list and a market list, and a two-button radio group in
 * the header switches between them. An editor button opens EditOptionalActivity, and the left
 * title image opens MarketSearchActivity. Each child is created on its first selection, then
 * hidden and shown rather than replaced. On setup the children are looked up by tag, so ones
 * already in the child manager are reused. The static currentTab records the shown child.
 * onHiddenChanged uses it to call removeStartRequest on both children when this fragment is
 * hidden, and to restart only the current child when shown again.
 */
package com.obronia.gjs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.EditOptionalActivity;
import com.obronia.gjs.activity.MarketSearchActivity;

public class MarketFragment extends BaseFragment implements View.OnClickListener {
	private View contentView;
	private TextView mRightBtn;
	private FragmentManager fragmentManager;
	private RadioGroup mMarketGroup;
	private OptionalFragment optionalFragment;
	private MarketListFragment marketListFragment;
	private RadioButton optionalRadio;
	private RadioButton marketRadio;
	/**
	 * Static, so every instance shares the value and it outlives this fragment's views; 1 means
	 * the optional tab and 2 the market tab.
	 */
	public static int currentTab = 1;

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			selectFragment(checkedId);
		}
	};

	private View.OnClickListener editorOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, EditOptionalActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 行情主界面
		contentView = inflater
				.inflate(R.layout.fragment_market, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		mMarketGroup = (RadioGroup) contentView.findViewById(R.id.head_radio_group);
		mMarketGroup.setVisibility(View.VISIBLE);
		// The left button is checked before the listener is attached below, so this does not
		// trigger selectFragment. The explicit call at the end does that once all the fields it
		// uses are set.
		mMarketGroup.check(R.id.head_left_radio);
		fragmentManager = getChildFragmentManager();
		// After recreation the child manager may already hold these fragments, and finding them by
		// tag keeps selectFragment from adding a second copy.
		optionalFragment = (OptionalFragment) fragmentManager.findFragmentByTag("optional");
		marketListFragment = (MarketListFragment) fragmentManager.findFragmentByTag("market");
		mMarketGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		optionalRadio = (RadioButton) contentView
				.findViewById(R.id.head_left_radio);
		marketRadio = (RadioButton) contentView
				.findViewById(R.id.head_right_radio);
		marketRadio.setText(getString(R.string.app_channel_market));
		optionalRadio.setText(getString(R.string.string_optional));
		initHead(contentView, 0, View.INVISIBLE);
		mRightBtn = (Button) contentView.findViewById(R.id.title_bar_right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(getString(R.string.string_editor_text));
		mRightBtn.setOnClickListener(editorOnClickListener);
		titleBarLeftImage.setOnClickListener(searchClickListener);
		selectFragment(optionalRadio.getId());

	}

	private void selectFragment(int checkId) {
		// Pops the top child back-stack entry, if any, before switching; the pop runs
		// asynchronously.
		fragmentManager.popBackStack();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both existing children are hidden first, so only the selected one remains visible after
		// the commit.
		if (optionalFragment != null) {
			transaction.hide(optionalFragment);
		}
		if (marketListFragment != null) {
			transaction.hide(marketListFragment);
		}

		if (checkId == optionalRadio.getId()) {
			currentTab = 1;
			if (optionalFragment == null) {
				optionalFragment = new OptionalFragment();
				// This tag is the one initView looks up later.
				transaction.add(R.id.market_fragment, optionalFragment, "optional");
			} else {
				transaction.show(optionalFragment);
			}
			mRightBtn.setVisibility(View.VISIBLE);
		} else if (checkId == marketRadio.getId()) {
			currentTab = 2;
			if (marketListFragment == null) {
				marketListFragment = new MarketListFragment();
				transaction.add(R.id.market_fragment, marketListFragment, "market");
			} else {
				transaction.show(marketListFragment);
			}
			// The editor button belongs to the optional tab, so it is hidden on the market tab.
			mRightBtn.setVisibility(View.INVISIBLE);
		}
		// Allows the commit after the host state is saved without throwing, though the change may
		// then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, MarketSearchActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public TextView getmRightBtn() {
		return mRightBtn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Brings the editor button back when the optional tab is the checked one.
		if (mMarketGroup.getCheckedRadioButtonId() == R.id.head_left_radio) {
			mRightBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, removeStartRequest is called on each child that exists; when shown again,
		// only the child matching currentTab gets its start call.
		if (hidden) {
			if (optionalFragment != null) {
				optionalFragment.removeStartRequest();
			}
			if (marketListFragment != null) {
				marketListFragment.removeStartRequest();
			}
		} else {
			if (currentTab == 1) {
				optionalFragment.timerStartRequest();
			} else if (currentTab == 2) {
				marketListFragment.timerRankingData();
			}
		}
	}
}
