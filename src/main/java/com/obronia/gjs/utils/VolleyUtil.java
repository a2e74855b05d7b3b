/*
 * Wraps one shared Volley RequestQueue for JSON POST and GET calls, multipart uploads and image
 * loading. Most request methods first check connectivity through NetworkStatus. When offline they
 * show a toast and send nothing; otherwise they create the queue on demand through initYolley
 * before adding a request. GET parameters become a query string through handleGetReqUrl, while
 * POST bodies are left to the request classes they are handed to. The image methods share one
 * static LruCache of bitmaps, sized in kilobytes, across every ImageLoader they create. Most
 * methods catch and print any exception, so callers learn of failures only through their error
 * listener.
 */
package com.obronia.gjs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.obronia.gjs.R;
import com.obronia.gjs.entity.JsonArrayRequestPlus;
import com.obronia.gjs.entity.NormalPostRequest;
import com.obronia.gjs.entity.PostRequestStringParams;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.volley.upload.MultipartRequest;
import com.obronia.volley.upload.MultipartRequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VolleyUtil {
	/**
	 * Created once by initYolley and shared by every method. postJsonObjectSample,
	 * requestJsonArray and the image methods use it without a null check, so initYolley must have
	 * run before them.
	 */
	public static RequestQueue requestQueue;
	/**
	 * Heap limit in kilobytes, since maxMemory returns bytes.
	 */
	static int MaxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
	/**
	 * One twentieth of the heap, about 3276 for a 64 MB heap. sizeOf is overridden so the
	 * LruCache counts kilobytes of bitmap data, not entries.
	 */
	static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(MaxMemory/20) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Integer division rounds down. A 100x100 ARGB_8888 bitmap has 400 bytes per row, so
			// 40000 / 1024 = 39, and a bitmap under 1 KB counts as 0.
			return value.getRowBytes() * value.getHeight() / 1024;
		}
	};
	/**
	 *  初始化
	 * @param context
	 */
	public static void initYolley(Context context) {
		// Only the first call builds the queue; later calls keep it, whatever context they pass.
		if(requestQueue==null) {
			requestQueue = Volley.newRequestQueue(context);
		}
	}
	
	/**
	 *  post提交参数格式使用json
	 * @param context
	 * @param url
	 * @param params
	 * @param successLisener
	 */
	public static void postJsonObject(Context context, String url, Map<String, String> params, Response.Listener<org.json.JSONObject> successLisener) {
		try {
			// Offline, the toast is the only outcome: nothing is queued and no listener runs.
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
			}else {
				if (requestQueue == null) {
					initYolley(context);
				}
				// This overload takes no error listener, so failures are only printed.
				NormalPostRequest jsonObjectRequest = new NormalPostRequest(url, successLisener,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								arg0.printStackTrace();
							}
						}, params);
				// 20000 ms timeout with one retry. Before retrying, Volley adds the timeout times
				// the 1.0 multiplier, so the retry waits up to 40000 ms.
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 10000, 1, 1.0f));
				requestQueue.add(jsonObjectRequest);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 *  post提交参数格式使用json
	 * @param context
	 * @param url
	 * @param params
	 * @param successLisener
	 * @param errorLisener
	 */
	public static void postJsonObject(Context context, String url, Map<String, String> params, Response.Listener<org.json.JSONObject> successLisener, Response.ErrorListener errorLisener) {
		try {
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
				// Also hides the loading dialog, as neither listener is called in this branch.
				DialogUtils.hide_loading_dialog();
			}else {
				if(requestQueue==null) {
					initYolley(context);
				}
				NormalPostRequest jsonObjectRequest = new NormalPostRequest(url, successLisener, errorLisener, params);
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2*10000, 1, 1.0f));
				requestQueue.add(jsonObjectRequest);
			}
		} catch (Exception e) { e.printStackTrace();}
	}

	/**
	 *  post提交参数格式使用json
	 * @param context
	 * @param url
	 * @param params
	 * @param successLisener
	 * @param errorLisener
	 */
	public static void postJsonObject(Context context, String url, Object tag, Map<String, String> params, Response.Listener<org.json.JSONObject> successLisener, Response.ErrorListener errorLisener) {
		try {
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
				DialogUtils.hide_loading_dialog();
			}else {
				if(requestQueue==null) {
					initYolley(context);
				}
				NormalPostRequest jsonObjectRequest = new NormalPostRequest(url, successLisener, errorLisener, params);
				// Volley's cancelAll compares tags with ==, so a later cancelAll must pass this
				// same tag object.
				jsonObjectRequest.setTag(tag);
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2*10000, 1, 1.0f));
				requestQueue.add(jsonObjectRequest);
			}
		} catch (Exception e) { e.printStackTrace();}
	}
	
	/**
	 * 取消请求
	 * @param context
	 * @param requestTag
     */
	public static void cancelAll(Context context, Object requestTag){
		try {
			// Creates the queue if needed, so cancelAll never runs on a null queue. A null tag
			// makes Volley throw IllegalArgumentException, which is caught and printed.
			if(requestQueue==null){
				initYolley(context);
			}
			requestQueue.cancelAll(requestTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  post提交参数格式使用json
	 * @param url
	 * @param params
	 * @param successLisener
	 */
	public static void postJsonObjectSample(String url, Map<String, String> params, Response.Listener<org.json.JSONObject> successLisener) {
		try {
			// There is no connectivity check, no retry policy and no queue creation here. The
			// queue must already exist, and Volley's default retry policy applies.
			NormalPostRequest jsonObjectRequest = new NormalPostRequest(url, successLisener,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								arg0.printStackTrace();
							}
						}, params);
			requestQueue.add(jsonObjectRequest);
		} catch (Exception e) { e.printStackTrace();  }
	}
	
	
	/**
	 * post请求，自定义参数格式
	 * @param context
	 * @param url
	 * @param params
	 * @param successLisener
	 */
	public static void postStringSample(Context context, String url, Map<String, String> params, Response.Listener<String> successLisener) {
		try {
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
			}else {
				if (requestQueue == null) {
					initYolley(context);
				}
				// The success listener is typed Response.Listener<String>, so the response arrives
				// as a String rather than parsed JSON.
				PostRequestStringParams jsonArrayRequest = new PostRequestStringParams(url, successLisener,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								arg0.printStackTrace();
							}
						}, params);
				requestQueue.add(jsonArrayRequest);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	/**
	 *  get请求，不带请求参数
	 * @param context
	 * @param url
	 * @param successLisener
	 * @param errorLisener
	 */
	public static void getJsonObject(Context context, String url, Response.Listener<org.json.JSONObject> successLisener, Response.ErrorListener errorLisener) {
		try{
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
			}else {
				if(requestQueue==null) {
					initYolley(context);
				}
				// The cast picks the constructor that takes a JSON body, and null means the GET
				// sends none.
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, (org.json.JSONObject) null, successLisener, errorLisener) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> header = new HashMap<String, String>();
						header.put("accept", "application/json");
						return header;
					}
				};
				// No retry policy is set, unlike the parameterised overloads, so Volley's default
				// timeout and retries apply.
				requestQueue.add(jsonObjectRequest);
			} 
		}catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * get请求，带请求参数
	 * @param context
	 * @param url
	 * @param params
	 * @param successLisener
	 * @param errorLisener
	 */
	public static void getJsonObject(Context context, String url, final Map<String, String> params, Response.Listener<org.json.JSONObject> successLisener, Response.ErrorListener errorLisener) {
		try{
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
				// Unlike the other overloads, the offline case is also reported to errorLisener as
				// a VolleyError, so callers can stop spinners or retry. A null errorLisener throws
				// here, and the catch below prints it.
				VolleyError volleyError = new VolleyError("网络连接错误");
				errorLisener.onErrorResponse(volleyError);
			}else {
				if(requestQueue==null) {
					initYolley(context);
				}
				// The query is built before the request, so url with params {a=1} is sent as
				// url?a=1.
				url = handleGetReqUrl(url, params);		
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, (org.json.JSONObject) null, successLisener, errorLisener) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> header = new HashMap<String, String>();
						header.put("accept", "application/json");
						return header;
					}
				};
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2*10000, 1, 1.0f));
				requestQueue.add(jsonObjectRequest);
			} 
		}catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * 有tag请求标签
	 * @param context
	 * @param url
	 * @param tag
	 * @param params
	 * @param successLisener
	 * @param errorListener
	 */
	public static void getJsonObject(Context context, String url, String tag, Map<String, String> params, Response.Listener<org.json.JSONObject> successLisener, Response.ErrorListener errorListener) {
		try{
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
			}else {
				if(requestQueue==null) {
					initYolley(context);
				}
				url = handleGetReqUrl(url, params);
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, (org.json.JSONObject) null, successLisener, errorListener) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> header = new HashMap<String, String>();
						header.put("accept", "application/json");
						return header;
					}
				};
				// A String tag is matched by reference in cancelAll, so the caller must pass the
				// same String instance to cancel.
				jsonObjectRequest.setTag(tag);
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2*10000, 1, 1.0f));
				requestQueue.add(jsonObjectRequest);
			}
		}catch (Exception e) { e.printStackTrace(); }
	}


	
	/**
	 * Appends params to url as a query string, writing keys and values as given, with pairs in the
	 * map's iteration order. A null value appears as the text null.
	 */
	private static String handleGetReqUrl(String url, Map<String, String> params){
		if(params != null){
			StringBuilder str = new StringBuilder();
			String paramStr = "";
			str.append("?");
			for(String key : params.keySet()){
				str.append(key).append("=").append(params.get(key)).append("&"); 
			}
			// For {a=1, b=2} the builder holds "?a=1&b=2&", and dropping the last character gives
			// "?a=1&b=2". An empty map leaves only "?", which the substring removes, so url is
			// returned unchanged, just as for a null map.
			paramStr = str.substring(0, str.length()-1).toString();		
			url += paramStr;
		}
		return url;
	}
	
	
	/**
	 * 上传图片
	 * @param context
	 * @param url
	 * @param params
	 * @param successLisener
	 * @param errorLisener
	 */
	public static void uploadPic(Context context, String url, MultipartRequestParams params, Response.Listener<String> successLisener, Response.ErrorListener errorLisener){
		try{
			if(!NetworkStatus.isConnected(context)){
				MiscUtil.showDIYToast(context, R.string.string_network_fail);
			}else {
				if(requestQueue==null) {
					initYolley(context);
				}
				// The body is built from the multipart params. Offline calls are dropped after the
				// toast, and Volley's default retry policy applies.
				MultipartRequest multipartRequest = new MultipartRequest(url, successLisener, errorLisener, params);
				requestQueue.add(multipartRequest);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void requestJsonArray(String url, Map<String, String> params, Response.Listener<org.json.JSONArray> successListener){
		// The request is queued on the existing requestQueue without a connectivity check. Errors
		// are only printed to standard output as the word error.
		JsonArrayRequestPlus jsonArrayRequest = new JsonArrayRequestPlus(Method.GET, url, successListener, new Response.ErrorListener(){
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println("error");
			}});
		requestQueue.add(jsonArrayRequest);
	}
	
	/**
	 *  获取网络图片
	 * @param img  控件
	 * @param imgUrl 图片路径
	 * @param defImg 默认图片
	 * @param errorImg 出错时显示图片
	 */
	public static void requestImage(ImageView img, String imgUrl, int defImg, int errorImg) {
		try {
			// A new adapter is made on each call, but it stores into the static lruCache, so a
			// bitmap loaded here serves later calls with the same cache key. Volley builds that
			// key from the URL prefixed with the requested maximum size.
			ImageCache imageCache = new ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap value) {
					lruCache.put(key, value);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return lruCache.get(key);
				}
			};
			ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
			// defImg is shown while loading and errorImg if the load fails.
			ImageListener imageListener = ImageLoader.getImageListener(img, defImg, errorImg);
			imageLoader.get(imgUrl, imageListener);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * 获取网络图片
	 * @param img  控件
	 * @param imgUrl 图片路径
	 */
	public static void getNetworkImage(NetworkImageView img, String imgUrl){
		ImageCache imageCache = new ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}
			
			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		img.setTag("url");
		// NetworkImageView loads through imageLoader, so the result also lands in the shared
		// lruCache.
		img.setImageUrl(imgUrl, imageLoader);
	}
	
	/**
	 * 获取图片
	 * @param url
	 * @param successListener
	 * @param errorListener
	 */
	public static void requestImg(String url, Response.Listener<Bitmap> successListener, Response.ErrorListener errorListener){
		// 获取输入流的网络图片
		ImageRequest imgRequest = new ImageRequest(url, successListener, 960, 960, Bitmap.Config.ARGB_8888, errorListener);
		// The request above decodes the image scaled down to fit within 960x960, keeping its
		// aspect ratio. At 4 bytes per ARGB_8888 pixel, a full 960x960 result takes 3,686,400
		// bytes; it is handed to successListener and not put in lruCache.
		requestQueue.add(imgRequest);
	}

	public static void showStatuCode(Context context, String tag, VolleyError error){
	}
	
	public static void requestImage2(final Context context, ImageView img, final String imgUrl, int defImg, int errorImg) {
		try {
			ImageCache imageCache = new ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap value) {
					// ImageLoader calls putBitmap only after a network load, not on a cache hit.
					// So each freshly downloaded bitmap is cached in memory and also written to
					// disk by saveBitmap.
					lruCache.put(key, value);
					// The file is named from imgUrl, not from Volley's size-prefixed key.
					saveBitmap(context, value, imgUrl);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return lruCache.get(key);
				}
			};
			ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
			ImageListener imageListener = ImageLoader.getImageListener(img, defImg, errorImg);
			imageLoader.get(imgUrl, imageListener);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public static void saveBitmap(Context context, Bitmap bm, String imgUrl){
		// The last "/" segment names the file, so "a/b/c.png" gives "c.png". split drops trailing
		// empty strings, so "a/b/" gives "b". Different URLs that end in the same segment share
		// one file in the cache directory.
		String[] tmp = imgUrl.split("/");
		File file = new File(context.getCacheDir() + File.separator  + tmp[tmp.length -1]);
		// Any earlier file of that name is removed and replaced, so the latest image saved under
		// that name wins.
		if(file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
