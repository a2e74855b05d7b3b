/*
 * Bundles an image uri with the int values rounder, loadingRes and loadFailRes, each stored and
 * returned as set.
 */
package com.obronia.gjs.entity;

public class ImageViewBean {

	private String uri;
	private int rounder;
	private int loadingRes;
	private int loadFailRes;
	
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public int getRounder() {
		return rounder;
	}
	public void setRounder(int rounder) {
		this.rounder = rounder;
	}
	
	public int getLoadFailRes() {
		return loadFailRes;
	}
	public void setLoadFailRes(int loadFailRes) {
		this.loadFailRes = loadFailRes;
	}
	
	public int getLoadingRes() {
		return loadingRes;
	}
	public void setLoadingRes(int loadingRes) {
		this.loadingRes = loadingRes;
	}
	
	/**
	 * Lists all four fields for logging; a null uri prints as the text null.
	 */
	@Override
	public String toString() {
		return "ImageViewBean [uri=" + uri + ", rounder=" + rounder
				+ ", loadingRes=" + loadingRes + ", loadFailRes=" + loadFailRes
				+ "]";
	}
	
	
}
