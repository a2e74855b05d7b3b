package com.obronia.gjs.entity;

import com.android.volley.Response;

import org.json.JSONArray;

/**
 * JsonArrayRequest sent with the given HTTP method instead of GET.
 */
public class JsonArrayRequestPlus extends JsonArrayRequest {

	/**
	 * One of Volley's Request.Method constants.
	 */
	private final int mMethod;

	public JsonArrayRequestPlus(int method, String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		mMethod = method;
	}

	/**
	 * Volley reads getMethod when it sends, so this value replaces the parent's method.
	 */
	@Override
	public int getMethod() {
		return mMethod;
	}
}
