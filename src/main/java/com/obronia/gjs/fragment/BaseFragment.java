package com.obronia.gjs.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.obronia.gjs.R;

/**
 * Base of the tab fragments: keeps the host activity and sets up the shared title bar.
 */
public class BaseFragment extends Fragment {
	/**
	 * Null until onAttach runs.
	 */
	protected Activity activity;
	protected ImageView titleBarLeftImage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * 初始化头
	 * @param view 含标题栏的布局
	 * @param left 左侧图标的可见性
	 * @param right 右侧按钮的可见性
	 */
	protected void initHead(View view, int left, int right) {
		// Kept in a field so subclasses can change the left icon later.
		titleBarLeftImage = (ImageView) view.findViewById(R.id.title_bar_left_image);
		titleBarLeftImage.setVisibility(left);
		view.findViewById(R.id.title_bar_right_btn).setVisibility(right);
	}
}
