/*
 * Passes FlashNews items straight to NewsAdapter, adding no behaviour of its own.
 */
package com.obronia.gjs.adapter;

import android.content.Context;

import com.obronia.gjs.entity.FlashNews;

import java.util.List;

/**
 * 实时快讯列表：快讯与首页金十快讯同源，沿用 NewsAdapter 的 news_item 行。
 */
public class FlashNewsAdapter extends NewsAdapter {

	public FlashNewsAdapter(Context context, List<FlashNews> list) {
		super(context, list);
	}
}
