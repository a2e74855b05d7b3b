// Stand-in for Umeng feedback's Conversation: the replies are kept on the device (SharedPreferences,
// JSON); sync reports the unsent user replies as sent, and no developer reply ever arrives.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the reply list from preferences once when constructed; addUserReply and sync save the
 * whole list back, and getReplyList returns that same list, so edits made through it are stored
 * only by the next add or sync.
 */
public class Conversation {
	private static final String PREFS = "umeng_feedback";
	private static final String KEY_REPLIES = "replies";

	private SharedPreferences mPrefs;
	private List<Reply> mReplies;
	private Gson mGson = new Gson();

	public Conversation(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String json = mPrefs.getString(KEY_REPLIES, null);
		mReplies = json == null ? new ArrayList<Reply>()
				: mGson.<List<Reply>>fromJson(json, new TypeToken<List<Reply>>() {}.getType());
	}

	/** 全部回复，按时间先后 */
	public List<Reply> getReplyList() {
		return mReplies;
	}

	public void addUserReply(String content) {
		mReplies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(), Reply.STATUS_NOT_SENT));
		save();
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : mReplies) {
			if (Reply.STATUS_NOT_SENT.equals(reply.status)) {
				reply.status = Reply.STATUS_SENT;
				sent.add(reply);
			}
		}
		if (!sent.isEmpty())
			save();
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(new ArrayList<Reply>());
	}

	private void save() {
		mPrefs.edit().putString(KEY_REPLIES, mGson.toJson(mReplies)).commit();
	}
}
