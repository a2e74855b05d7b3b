// Stand-in for Umeng feedback's Reply: one message of the conversation (stored as JSON with these field names).
package com.umeng.fb.model;

public class Reply {
	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";
	public static final String STATUS_NOT_SENT = "not_sent";
	public static final String STATUS_SENT = "sent";

	public String content;
	public String type;
	public long created_at;
	public String status;

	public Reply(String content, String type, long created_at, String status) {
		this.content = content;
		this.type = type;
		this.created_at = created_at;
		this.status = status;
	}
}
