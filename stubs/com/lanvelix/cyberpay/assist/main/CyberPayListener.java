// Stand-in for CyberPay's result callback: respCode "01" paid, "02" not paid, "03" as the callers read it.
package com.lanvelix.cyberpay.assist.main;

public interface CyberPayListener {
	void onPayEnd(String respCode);
}
