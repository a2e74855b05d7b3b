/*
 * Sends the last stored bug report, with the current time, to the bug report URL when the thread
 * runs. On a successful reply it saves the report time and an ISREPORTED flag in CBBugReporter's
 * preferences, then clears the reporter's isReporting flag.
 */
package com.lanvelix.cbframework.bugreporter;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.util.CBJSONBusinessUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBComPackage;

import org.json.JSONObject;

class ReportThread extends Thread {
	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject();
			json.put("REPORTTIME", CBBugReporter.dateFormat.format(Long.valueOf(System.currentTimeMillis())));
			json.put("BUGREPORT", CBBugReporter.getLastBugReport());// 存放错误堆栈信息
			CBComPackage responseDer =  CBCommunicationHelper.businessRequest(CBConstant.URL_BUGREPORT, json);
			// The reply's business bytes are decoded with the platform default charset and parsed
			// as JSON; a null response or an unparsable body throws and skips the steps below.
			json = new JSONObject(new String(responseDer.getDataPackage().getBusiness()));
			if(json != null && CBJSONBusinessUtil.isSuccess(json)){
				CBBugReporter.INSTANCE.preferences.edit().putString("REPORTTIME",CBBugReporter.dateFormat.format(Long.valueOf(System.currentTimeMillis()))).putBoolean("ISREPORTED",true).commit();
			}
			// This runs only when nothing above throws; otherwise control goes to the logger and
			// the flag keeps its value.
			CBBugReporter.INSTANCE.isReporting = false;
		} catch (Exception e1) {
			CBLogger.t(e1);
		}
	}
}
