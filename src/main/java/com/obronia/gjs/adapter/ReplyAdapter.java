/*
 * Shows the replies of one feedback conversation, developer replies left-aligned with one bubble
 * and user replies right-aligned with another. The constructor loads the default conversation from
 * FeedbackAgent; setDatas swaps in another one and refreshes the list.
 */
package com.obronia.gjs.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.utils.MiscUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * 意见反馈会话：客服回复靠左，用户反馈靠右。一开始显示本机已有的会话，setDatas 后跟随界面上的会话。
 */
public class ReplyAdapter extends BaseAdapter {

	private Activity mContext;
	private Conversation mConversation;

	public ReplyAdapter(Activity context) {
		mContext = context;
		mConversation = new FeedbackAgent(context).getDefaultConversation();
	}

	public void setDatas(Conversation conversation) {
		mConversation = conversation;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count and items are read from the conversation's reply list on each call, so replies
		// added to that same conversation appear after the next refresh.
		return mConversation.getReplyList().size();
	}

	@Override
	public Reply getItem(int position) {
		return mConversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_reply, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.fb_reply_content);
			holder.date = (TextView) convertView.findViewById(R.id.fb_reply_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Reply reply = getItem(position);
		// Gravity and background are both set on each bind because a recycled row may last have
		// shown a reply from the other side; the item layout's root must be a LinearLayout for the
		// cast below.
		boolean isDev = Reply.TYPE_DEV_REPLY.equals(reply.type);
		((LinearLayout) convertView).setGravity(isDev ? Gravity.LEFT : Gravity.RIGHT);
		holder.content.setBackgroundResource(isDev ? R.drawable.day_developer_reply : R.drawable.day_user_reply);
		holder.content.setText(reply.content);
		holder.date.setText(MiscUtil.getSimpleTimeString3(reply.created_at));
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView date;
	}
}
