/*
 * Runs a feedback chat in which the user's text is added as a reply to the default feedback
 * conversation and shown through ReplyAdapter. After setup, sync() starts a self-reposting
 * runnable that syncs the conversation about once a second and refreshes the list whenever
 * developer replies arrive; onDestroy removes every pending post to stop that loop. The push agent
 * is also enabled on creation.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.adapter.ReplyAdapter;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText inputEdit;
    private TextView sendBtn;
    private Conversation mComversation;
    private FeedbackAgent mAgent;
    private Handler mHandler = new Handler();
    private ReplyAdapter adapter;
    private ListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Enables the push agent and records an app start each time this screen is created.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        PushAgent.getInstance(this).onAppStart();

        initView();
        mAgent = new FeedbackAgent(this);
        mComversation = mAgent.getDefaultConversation();
        // The adapter gets the conversation only through setDatas after a send; incoming replies
        // refresh it through notifyDataSetChanged.
        adapter = new ReplyAdapter(this);
        mListView.setAdapter(adapter);
        sync();

    }
    private void initView(){
        initHead(0, 0, 4, getString(R.string.string_shits));
        sendBtn = (TextView) findViewById(R.id.send_btn);
        inputEdit = (EditText) findViewById(R.id.send_content);
        sendBtn.setOnClickListener(onClickListener);
        mListView = (ListView) findViewById(R.id.fb_reply_list);
        backLayout.setOnClickListener(backClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String content = inputEdit.getText().toString();
            // The field is cleared before the check, so empty text still resets the field and
            // hides the keyboard; only a zero-length string is skipped, so a string of spaces is
            // sent.
            inputEdit.getEditableText().clear();
            if (!TextUtils.isEmpty(content)) {
                mComversation.addUserReply(content);
                adapter.setDatas(mComversation);
                // Scrolls to the newest row, at index count minus 1.
                mListView.setSelection(adapter.getCount() - 1);
            }
            closeKeyBoard();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            closeKeyBoard();
            finish();
        }

    };

    private void sync() {
        // The runnable reposts itself 1000 ms after starting each sync, so syncs keep repeating
        // until onDestroy removes all callbacks and messages.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mComversation.sync(new SyncListener() {
                    @Override
                    public void onSendUserReply(List<Reply> replyList) {
                        // required implementation.
                    }

                    @Override
                    public void onReceiveDevReply(List<Reply> replyList) {
                        // Refreshes and scrolls only when at least one developer reply came back.
                        if (replyList != null && replyList.size() >= 1) {
                            adapter.notifyDataSetChanged();
                            mListView.setSelection(adapter.getCount() - 1);
                        }
                    }
                });
                mHandler.postDelayed(this, 1000);
            }
        });
    }
    public void closeKeyBoard() {
        // Uses the input field's window token, so the keyboard is hidden even when the field has
        // no focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, which ends the sync loop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
