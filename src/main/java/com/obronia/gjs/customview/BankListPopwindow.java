/*
 * Shows a bank list in a popup anchored under a view and reports the bank the user taps through a
 * callback. The constructor builds the popup and wires both close controls and the row click
 * handler. Taps do nothing until setAdapter has created an adapter. A tap closes the popup, passes
 * the entity to the callback, then stores the position in currentSelected and in the adapter, so
 * the mark follows the last pick. showBankList opens the popup if it is hidden and closes it if it
 * is shown.
 */
package com.obronia.gjs.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.customview.linearlistview.LinearListView;
import com.obronia.gjs.entity.GjsBankListEntity;
import com.obronia.gjs.view.PopWindow;

import java.util.List;

public class BankListPopwindow implements View.OnClickListener {

	private Context mContext;
	private PopWindow popWindow;
	private BankListAdapter bankListAdapter;
	private LinearListView resultListView;
	private BankListOnItemClick mBankListClick;
	private TextView popPromptTx;
	/**
	 * Last tapped position. setAdapter and refreshData apply it to the adapter again.
	 */
	protected int currentSelected = 0;

	public BankListPopwindow(Context context, BankListOnItemClick onItemClick) {
		this.mContext = context;
		mBankListClick = onItemClick;
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.banklist_popwindow, null);
		
		LinearLayout closeBtnLin = (LinearLayout) popView.findViewById(R.id.pop_close_btn_lin);
		closeBtnLin.setOnClickListener(this);
		
		Button closeBtn = (Button) popView.findViewById(R.id.pop_close_btn);
		closeBtn.setOnClickListener(this);
		
		resultListView = (LinearListView) popView
				.findViewById(R.id.pop_banklist_listview);
		resultListView
				.setOnItemClickListener(new LinearListView.OnLinearListItemClickListener() {
					@Override
					public void onItemClick(LinearListView mListView,
							View mView, int mPosition, long mID) {
						if (bankListAdapter != null) {
							// The popup is dismissed before the callback runs, so the callback
							// already sees it closed.
							closePop();
							GjsBankListEntity bankEntity = (GjsBankListEntity) bankListAdapter
									.getData().get(mPosition);
							mBankListClick.onItemClick(bankEntity);
							ImageView selIcon = (ImageView) mView
									.findViewById(R.id.item_bank_select_status);
							selIcon.setVisibility(View.VISIBLE);
							bankListAdapter.setSelected(mPosition);
							currentSelected = mPosition;
							bankListAdapter.notifyDataSetChanged();
						}
					}
				});
		popPromptTx = (TextView) popView
				.findViewById(R.id.pop_prompt_no_result);
		popPromptTx.setVisibility(View.GONE);
		initPopwindow(popView);
	}

	private void initPopwindow(View popView) {
		if (popWindow == null) {
			popWindow = new PopWindow(mContext, popView, 0);
		}
	}

	@Override
	public void onClick(View v) {
		closePop();
	}

	public void setAdapter(List<GjsBankListEntity> mList) {

		// Once an adapter exists, later calls only apply the stored selection again and redraw.
		// The adapter keeps the list it was built with on the first call.
		if (bankListAdapter != null) {
			bankListAdapter.setSelected(currentSelected);
			bankListAdapter.notifyDataSetChanged();
		} else {
			bankListAdapter = new BankListAdapter(mContext, mList);
			resultListView.setAdapter(bankListAdapter);
		}
	}

	public void refreshData() {
		if (bankListAdapter != null) {
			bankListAdapter.setSelected(currentSelected);
			bankListAdapter.notifyDataSetChanged();
		}
	}

	private void closePop() {
		popWindow.dismiss();
	}

	public void showBankList(View parent) {
		if (!popWindow.isShow()) {
			// Anchored below the parent with a horizontal offset of 0 and a vertical offset of 15.
			popWindow.showAsDropDown(parent, 0, 15); // 设置Pop在控件的位置
		} else {
			closePop();
		}
	}

	public interface BankListOnItemClick {

		public void onItemClick(GjsBankListEntity entity);
	}
}
