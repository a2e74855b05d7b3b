// Stand-in for Umeng feedback's FeedbackAgent: gives the conversation kept on this device.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public Conversation getDefaultConversation() {
		return new Conversation(mContext);
	}
}
