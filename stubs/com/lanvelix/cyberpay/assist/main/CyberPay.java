// Stand-in for the CyberPay payment plug-in: no payment is made; every pay() ends unpaid ("02").
package com.lanvelix.cyberpay.assist.main;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class CyberPay {
	public static final String RESP_NOT_PAID = "02";
	private static String sRespCode = RESP_NOT_PAID;

	private CyberPayListener mListener;

	public CyberPay(Application application) {
	}

	/** For tests only: the respCode every later pay() ends with. */
	public static void setRespCodeForTest(String respCode) {
		sRespCode = respCode;
	}

	public void registerCallback(CyberPayListener listener) {
		mListener = listener;
	}

	public void unregisterCallback(CyberPayListener listener) {
		if (mListener == listener)
			mListener = null;
	}

	public void pay(Activity activity, String info) {
		final String respCode = sRespCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onPayEnd(respCode);
			}
		});
	}
}
