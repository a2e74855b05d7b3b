/*
 * Reads a channel name from the installed APK's own zip entries and caches it in a static field
 * for the process.
 */
package com.obronia.gjs.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：打渠道包时在 APK 的 META-INF 下放一个空文件 channel_渠道名
 */
public class ChannelUtil {

	private static final String CHANNEL_PREFIX = "META-INF/channel_";
	private static String mChannel;

	public static String getChannel(Context context, String defaultChannel) {
		if (mChannel == null) {
			// The zip is scanned once. A failed or empty read stores "", which is non-null, so
			// later calls return defaultChannel without rescanning.
			mChannel = readChannel(context.getApplicationInfo().sourceDir);
		}
		return TextUtils.isEmpty(mChannel) ? defaultChannel : mChannel;
	}

	private static String readChannel(String apkPath) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(CHANNEL_PREFIX)) {
					// The first matching entry wins: "META-INF/channel_abc" gives "abc".
					return name.substring(CHANNEL_PREFIX.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipFile != null)
					zipFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
