/*
 * Pages through a fixed list of prebuilt Views: each page's key object is the View itself, added
 * to the container when shown and removed when released.
 */
package com.obronia.gjs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页常用商品翻页：每页是 IndexFragment 预先拼好的一行三个商品。
 */
public class IndexGoodsPageAdapter extends PagerAdapter {

	private List<View> mPages;

	public IndexGoodsPageAdapter(List<View> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages != null ? mPages.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page View itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
