/*
 * Works out display sizes for images, starting from the default banner size.
 */
package com.obronia.gjs.utils;

import android.content.Context;

import com.obronia.gjs.constanst.ConfigConstant;

public class BitmapUtil {

	/**
	 * 图片宽高，默认为 banner 的 640x328
	 */
	public static class HBBitMap {
		private int width = ConfigConstant.IMAGE_DEFAULT_WIDTH;
		private int height = ConfigConstant.IMAGE_DEFAULT_HEIGHT;

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * 计算图片显示的宽高
	 * @param fullWidth 是否铺满屏幕宽度（按原比例算高）
	 */
	public static HBBitMap calImgWH(Context context, HBBitMap bitmap, boolean fullWidth) {
		if (fullWidth) {
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Height is computed before width is overwritten because it needs the old width.
			// Multiplying before dividing keeps integer precision: 640x328 on a 1080 px screen
			// gives 328 * 1080 / 640 = 553, with the remainder dropped. The object passed in is
			// changed and returned.
			bitmap.height = bitmap.height * screenWidth / bitmap.width;
			bitmap.width = screenWidth;
		}
		return bitmap;
	}
}
