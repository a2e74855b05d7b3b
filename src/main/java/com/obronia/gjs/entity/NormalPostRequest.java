/*
 * Volley request that POSTs a string map as form fields and parses the reply body into a
 * JSONObject. The constructor stores the listener and the map. Volley reads getParams when it
 * builds the body, runs parseNetworkResponse off the main thread, and then passes the parsed
 * object to deliverResponse, which forwards it to the listener.
 */
package com.obronia.gjs.entity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request sending the map as a form and handing back the reply as a JSON object.
 */
public class NormalPostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;

	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	/**
	 * Volley URL-encodes this map into the POST body; a null or empty map sends no body.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, and Volley's parser falls back to
			// ISO-8859-1 when the header gives none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both kinds of parse failure go to the error listener as a ParseError, so the success
			// listener only ever receives a parsed JSONObject.
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
