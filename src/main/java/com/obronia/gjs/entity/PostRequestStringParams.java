/*
 * Volley POST request that sends the given map as form parameters and passes the decoded response
 * body to a string listener. The body is decoded with the charset from the response headers and
 * cached according to those headers. Any exception during decoding becomes a ParseError for the
 * error listener.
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

public class PostRequestStringParams extends Request<String> {

	 private Response.Listener<String> mListener;  
	 private Map<String, String> mMap;  
	   
	 public PostRequestStringParams(String url,Response.Listener<String> mListener,  
	            Response.ErrorListener listener, Map<String, String> map) {  
	        // Only the error listener goes to the superclass; the success listener is kept here
	        // because deliverResponse calls it.
	        super(Method.POST, url, listener);  
	        this.mListener = mListener;  
	        mMap = map;  
	    }  
	  
	    @Override  
	    protected Map<String, String> getParams() throws AuthFailureError {  
	        // Returns the map as it was passed in. Volley form-encodes it into the POST body, and
	        // a null or empty map sends no body.
	        return mMap;  
	    }  
	  
	    @Override  
	    protected Response<String> parseNetworkResponse(NetworkResponse response) {  
	        try {  
	            String jsonString = new String(response.data,  
	                    HttpHeaderParser.parseCharset(response.headers));  
	            return Response.success(jsonString,  
	                    HttpHeaderParser.parseCacheHeaders(response));  
	        } catch (UnsupportedEncodingException e) {  
	            return Response.error(new ParseError(e));  
	        } catch (Exception je) {  
	            return Response.error(new ParseError(je));  
	        }  
	          
	    }  
	  
	    @Override  
	    protected void deliverResponse(String response) {   
	        // Volley calls this on its delivery thread after a successful parse.
	        mListener.onResponse(response);  
	    }  
}
