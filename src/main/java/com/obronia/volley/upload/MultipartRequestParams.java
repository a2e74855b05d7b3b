/*
 * Holds form fields for MultipartRequest, which reads both maps directly.
 */
package com.obronia.volley.upload;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 表单的文本字段和文件字段
 */
public class MultipartRequestParams {

	/**
	 * LinkedHashMap keeps put order for the body; putting a key again replaces its value in place.
	 */
	Map<String, String> stringParams = new LinkedHashMap<String, String>();
	Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		stringParams.put(key, value);
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}
}
