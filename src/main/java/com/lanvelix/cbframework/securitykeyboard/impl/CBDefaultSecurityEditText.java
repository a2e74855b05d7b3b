/*
 * An EditText that blocks the system soft keyboard and shows the framework's security keyboard
 * when it gains focus, hiding it when focus is lost. Only the two-argument constructor reads
 * layout attributes into a JSON config that is passed to the keyboard's show call; the other
 * constructors leave config null. Every constructor ends in init, which also sets up the click and
 * long-click listeners.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBSoftInputMethodUtil;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

public class CBDefaultSecurityEditText extends EditText {

    CBSecurityKeyboard keyboard = null;

    // 定制输入框属性
    JSONObject config;

    public CBDefaultSecurityEditText(Context context) {
        super(context);
        init();
    }

    public CBDefaultSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 解析定制输入框属性
        config = new JSONObject();
        try {
            int maxLength;
            try {
                // A missing or non-numeric android maxLength makes parseInt throw, so the limit
                // falls back to 20; a value of 0 or below is not written to config.
                maxLength = Integer.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "maxLength"));
            } catch (Exception e) {
                maxLength = 20; //default
            }
            if (maxLength > 0)
                config.put("maxLength", maxLength);

            // Masking stays on unless android password is "false", in any letter case, and only
            // the off state is written to config.
            boolean ismask = !"false".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "password"));
            if (!ismask)
                config.put("mask", ismask);

            String encryptorName = attrs.getAttributeValue(null, "encryptor");
            // With no encryptor attribute, "default" is used, while the literal "null" leaves the
            // key out of config entirely.
            if (encryptorName == null) {
                encryptorName = "default";
            } else if ("null".equalsIgnoreCase(encryptorName)) {
                encryptorName = null;
            }
            if (encryptorName != null)
                config.put("encryptor", encryptorName);

            // Only the exact value "number" gives keyboard type 2; any other value, or no value,
            // gives 0.
            if ("number".equals(attrs.getAttributeValue(null, "inputType")))
                config.put("keyboardType", 2);
            else
                config.put("keyboardType", 0);
        } catch (JSONException e) {
            CBLogger.t(e);
        }

        init();
    }

    public CBDefaultSecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        CBSoftInputMethodUtil.disabelSoftInputMethod(this);
        // In the layout editor no keyboard is fetched, so keyboard stays null.
        if (!isInEditMode()) {
            keyboard = CBFramework.getSecurityKeyboard();
        }

        setOnClickListener(new EditTextClickListener(this));
        setOnLongClickListener(new EditTextLongClickListener(this));
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if (focused) {
            keyboard.show(this, config);
        } else {
            keyboard.hide();
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }
}
