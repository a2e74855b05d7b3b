/*
 * Shows the account tab: the phone number and avatar, a red dot for unread messages, and links to
 * the profile or login screen, the message list and feedback. onCreateView inflates the layout,
 * finds the views and starts the unread query, whose callback later writes to newMsgIcon. onResume
 * refreshes the phone number and avatar, showing the tab again repeats the unread query, and
 * returning from the message screen with RESULT_OK hides the dot. The login state in
 * UserAccountData decides which screen each tap opens.
 */
package com.obronia.gjs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.FeedBackActivity;
import com.obronia.gjs.activity.MessageActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账户（我的）页：头像和登录手机号（进入个人资料）、我的消息（有未读时显示红点）、意见反馈。
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognize the return from the message screen.
     */
    private static final int REQUEST_MESSAGE = 1;

    private View parentView;
    private ImageView avatarImage;
    private TextView accountName;
    private ImageView newMsgIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned view.
        parentView = inflater.inflate(R.layout.fragment_account, container, false);
        initView();
        // Runs after initView because the response callback uses newMsgIcon.
        queryNotReadNum();
        return parentView;
    }

    private void initView() {
        TextView title = (TextView) parentView.findViewById(R.id.title_bar_text);
        title.setText(getString(R.string.my_account_text));

        avatarImage = (ImageView) parentView.findViewById(R.id.account_avator);
        accountName = (TextView) parentView.findViewById(R.id.account_name);
        newMsgIcon = (ImageView) parentView.findViewById(R.id.ac_newmsg_icon);
        // Only the drawable is set here; the unread query and onActivityResult switch the dot's
        // visibility.
        newMsgIcon.setImageResource(R.drawable.icon_message_red_point);

        parentView.findViewById(R.id.account_info_head).setOnClickListener(this);
        parentView.findViewById(R.id.ac_mymessage).setOnClickListener(this);
        parentView.findViewById(R.id.ac_shits).setOnClickListener(this);
    }

    /**
     * 登录手机号和头像；头像地址是个人资料页上传成功后存下的
     */
    private void updateUserInfo() {
        // When the user is logged out, the name text is left unchanged.
        if (UserAccountData.isLogin()) {
            accountName.setText(UserAccountData.mPhone);
        }
        // Read from the user_config preferences whether or not the user is logged in. An empty
        // value skips the request and leaves the view's current image.
        String urlAvatar = ConfigPreferences.getConfigKeyInfo(activity, "user_config", "user_pic");
        if (!TextUtils.isEmpty(urlAvatar)) {
            VolleyUtil.requestImage(avatarImage, urlAvatar, R.drawable.unauth_avatar, R.drawable.unauth_avatar);
        }
    }

    /**
     * 查询未读消息条数（data），有未读时显示红点
     */
    private void queryNotReadNum() {
        // When logged out, no request is made and the dot keeps its current state.
        if (!UserAccountData.isLogin())
            return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserAccountData.mToken);
        // The token goes into the GET URL built by MiscUtil.mapToString. No error listener is
        // passed, so a failed request leaves the dot as it was.
        VolleyUtil.getJsonObject(activity, MiscUtil.mapToString(Urls.URL_NOT_READ_NUM, params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean and optInt return false and 0 for missing keys, so a reply
                        // without success or data hides the dot; {"success":true,"data":3} shows
                        // it.
                        boolean hasNew = response.optBoolean("success") && response.optInt("data") > 0;
                        newMsgIcon.setVisibility(hasNew ? View.VISIBLE : View.GONE);
                    }
                }, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.account_info_head:
                // The header opens the profile when the user is logged in, otherwise the login
                // screen.
                intent = new Intent(activity, UserAccountData.isLogin() ? UserAccountActivity.class : UserLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.ac_mymessage:
                if (UserAccountData.isLogin()) {
                    intent = new Intent(activity, MessageActivity.class);
                    // Started for a result so that onActivityResult can hide the dot on return.
                    startActivityForResult(intent, REQUEST_MESSAGE);
                } else {
                    startActivity(new Intent(activity, UserLoginActivity.class));
                }
                break;
            case R.id.ac_shits:
                // Feedback opens without a login check.
                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 消息页打开时已把消息全部标为已读，返回 RESULT_OK 后去掉红点
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the dot as it was.
        if (requestCode == REQUEST_MESSAGE && resultCode == Activity.RESULT_OK) {
            newMsgIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切回账户页时重新查询未读消息
        if (!hidden) {
            queryNotReadNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or avatar upload made on another screen shows on
        // return.
        updateUserInfo();
        // Paired with the TYPE_ONPAUSE call in onPause.
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
    }
}
