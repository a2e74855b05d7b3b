/*
 * Loads network images into ImageViews through one lazily built Volley ImageLoader backed by an
 * in-memory LRU bitmap cache. The first call creates the loader and cache. Every call then asks
 * the loader for the URL and sets the view to the loaded bitmap, the placeholder or the error
 * bitmap.
 */
package com.obronia.gjs.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obronia.gjs.utils.VolleyUtil;

/**
 * 网络图片加载，共用一个 ImageLoader 和内存缓存
 */
public class ImageCacheManager {

	/**
	 * Shared by all calls and created on the first one, so the cache lasts as long as the process.
	 */
	private static ImageLoader imageLoader;

	/**
	 * @param defaultImage 加载中显示的图片
	 * @param errorImage 加载失败显示的图片
	 */
	public static void loadImage(String url, final ImageView view, final Bitmap defaultImage, final Bitmap errorImage) {
		if (imageLoader == null) {
			// The request queue must exist before the loader is built, because the loader takes
			// VolleyUtil.requestQueue.
			VolleyUtil.initYolley(view.getContext());
			// The budget is one eighth of the maximum heap in bytes, and sizeOf counts each
			// bitmap's bytes, so both use the same unit. With a 64 MB heap, about 8 MB of bitmaps
			// stay cached before the least recently used ones are evicted.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
			imageLoader = new ImageLoader(VolleyUtil.requestQueue, new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String key) {
					return cache.get(key);
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					cache.put(key, bitmap);
				}
			});
		}
		imageLoader.get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// The loader also calls this right away with a null bitmap when the image is not
				// cached. The view then shows defaultImage until a second call brings the real
				// bitmap.
				view.setImageBitmap(response.getBitmap() != null ? response.getBitmap() : defaultImage);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				view.setImageBitmap(errorImage);
			}
		});
	}
}
