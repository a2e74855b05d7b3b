/*
 * Keeps one shared encryptor that turns each typed character into hex-encoded 3DES ciphertext and
 * appends it to a running string, with a plain-text copy beside it. The enum constructor runs once
 * to build the key from session values and register a message-center listener. After that, input,
 * delete and reset change both strings together, and getValue returns only the ciphertext.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.util.CBHex;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;

public enum CBDefaultInputEncryptor implements CBInputEncryptor {

    INSTANCE;

    private String plainText;

    private String encryptedText;

    byte[] key;

    CBDefaultInputEncryptor() {
        // Session values are joined into the key only when the session state is 4 or above; below
        // that, a fixed key is used instead.
        if (CBSessionManager.getSessionState() >= 4) {
            String desrKey = CBSessionManager.getDESRKey();
            String crKey = CBSessionManager.getCRKey();
            String sessionkey = CBSessionManager.getSessionkey();
            key =  (desrKey + crKey + sessionkey).getBytes();
        } else {
            key = "000000000000000000000000".getBytes();
        }
        CBMessageCenter.addListener(new EncryptorListener(this));
    }

    @Override
    public CBInputEncryptor getInstance() {
        return INSTANCE;
    }

    @Override
    public void input(char c) {
        plainText += c;
        try {
            // Each character is cast to one byte and encrypted on its own, so every key press adds
            // its own ciphertext chunk, which delete can later cut off.
            encryptedText += CBHex.encode(CB3Des.encrypt(new byte[] { (byte) c }, key));
        } catch (CBInvalidParameterException e) {

            CBLogger.t(e);
        }
    }

    @Override
    public void delete() {
        if (!CBStringUtil.isEmpty(plainText) && plainText.length() > 0)
            plainText = plainText.substring(0, plainText.length() - 1);
        // 每个字符加密后占 16 个十六进制字符
        if (!CBStringUtil.isEmpty(encryptedText))
            encryptedText = encryptedText.substring(0, encryptedText.length() - 16);

    }

    @Override
    public String getValue() {
        return encryptedText;
    }

    @Override
    public void reset() {
        plainText = "";
        encryptedText = "";
    }

}
