/*
 * Measures a view's wanted size before layout.
 */
package com.obronia.gjs.utils;

import android.view.View;

public class ViewUtils {

	/**
	 * 测量控件的宽高
	 * @return {宽, 高}
	 */
	public static int[] getViewWH(View view) {
		// UNSPECIFIED sets no limit, so the view reports the size its content needs.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}
}
