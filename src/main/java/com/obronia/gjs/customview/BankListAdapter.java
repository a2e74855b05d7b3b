/*
 * Feeds a list of bank entities into rows that show an icon, a name and a selection mark, with one
 * row marked as selected at a time. Rows are reused through a holder kept in each view's tag. The
 * icon is loaded through VolleyUtil, with the app icon as both placeholder and error image. The
 * marked row is the position last passed to setSelected, or position 0 before any call.
 */
package com.obronia.gjs.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.GjsBankListEntity;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.List;

/**
 * 银行列表适配器
 */
public class BankListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GjsBankListEntity> mList;
	private LayoutInflater layoutInflater;
	private ViewHolder holder;
	/**
	 * Selected row position. It starts at 0, so the first row shows its mark until setSelected is
	 * called.
	 */
	private int mSposition;

	public BankListAdapter(Context mContext, List<GjsBankListEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Returns null rather than an empty list when there are no entries, so callers must check for
	 * null before indexing.
	 */
	public List<GjsBankListEntity> getData() {
		if (mList.size() > 0) {
			return mList;
		}
		return null;
	}

	public void setData(List<GjsBankListEntity> mList) {
		this.mList = mList;
	}

	/**
	 * Only stores the position; rows are not redrawn until the caller calls notifyDataSetChanged.
	 */
	public void setSelected(int position) {
		mSposition = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GjsBankListEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder saved in its tag, so the holder field always points at the row being bound.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_bank_list, parent, false);
			holder.bankIcon = (ImageView) convertView.findViewById(R.id.item_bank_icon);
			holder.bankName = (TextView) convertView.findViewById(R.id.item_bank_name);
			holder.bankSelectStatus = (ImageView) convertView.findViewById(R.id.item_bank_select_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GjsBankListEntity bankEntity = mList.get(position);

		VolleyUtil.requestImage(holder.bankIcon, bankEntity.getImg(),
				R.drawable.app_icon, R.drawable.app_icon);
		holder.bankName.setText(bankEntity.getBankName());
		// Each bound row clears its mark first, because a recycled view may still show the mark
		// from the position it displayed before.
		holder.bankSelectStatus.setVisibility(View.GONE);
		if (mSposition == position) {
			holder.bankSelectStatus.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
		} else {
			holder.bankSelectStatus.setVisibility(View.GONE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
		}
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				default:
					break;
				}
				return false;
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView bankIcon;
		public TextView bankName;
		public ImageView bankSelectStatus;
	}
}
