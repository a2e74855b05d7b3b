/*
 * Holds what is needed to show one image: its URI, a rounder value, and the resource ids for the
 * loading and failure images, through plain getters and setters.
 */
package com.obronia.gjs.customview.imageautoplay;

/**
 * 需要显示的图片bean
 */
public class ImageViewBean {
    private String uri;
    private int rounder;
    private int loadingRes;//加载中
    private int loadFailRes;//加载失败
    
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
	 * Prints all four fields on one line.
	 */
	@Override
	public String toString() {
		return "ImageViewBean [uri=" + uri + ", rounder=" + rounder
				+ ", loadingRes=" + loadingRes + ", loadFailRes=" + loadFailRes
				+ "]";
	}
	
    
}
