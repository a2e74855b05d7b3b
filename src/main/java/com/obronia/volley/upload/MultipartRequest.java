/*
 * Builds the whole multipart body in memory from MultipartRequestParams and delivers the reply to
 * the listener. getBody writes each text field, then each file, then the closing boundary.
 * getBodyContentType names that same boundary. The reply is decoded with the charset from its
 * headers.
 */
package com.obronia.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * POST of a multipart/form-data body (text fields, then files); the reply is handed back as text.
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Built once when the class loads, so all requests in a process share one boundary.
	 */
	private static final String BOUNDARY = "----GJSFormBoundary" + System.currentTimeMillis();

	private Response.Listener<String> mListener;
	private MultipartRequestParams mParams;

	public MultipartRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, MultipartRequestParams params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Each field becomes --BOUNDARY, CRLF, a Content-Disposition line naming the field, a
			// blank line, the value in UTF-8 and CRLF.
			for (Map.Entry<String, String> entry : mParams.stringParams.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : mParams.fileParams.entrySet()) {
				File file = entry.getValue();
				// Guessed from the file name only; an unknown name falls back to
				// application/octet-stream.
				String contentType = URLConnection.guessContentTypeFromName(file.getName());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (contentType != null ? contentType : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
				// The whole file is copied into the in-memory body, so its size grows with the
				// files.
				FileInputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// getBody may throw only AuthFailureError, so a file that cannot be read is wrapped in
			// one.
			throw new AuthFailureError("multipart body", e);
		}
		return out.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset uses the Content-Type charset or Volley's default; the cache entry
			// comes from the reply headers.
			return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
