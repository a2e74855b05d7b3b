package com.obronia.gjs.entity;

import java.io.File;

/**
 * 待上传的文件
 */
public class FromFile {

	private String paramName;
	private File file;
	private String fileName;
	private String contentType;

	public FromFile(String paramName, File file, String fileName, String contentType) {
		this.paramName = paramName;
		this.file = file;
		this.fileName = fileName;
		this.contentType = contentType;
	}
}
