package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;

import java.util.Arrays;

class PublicKeyAuthenticationValidator implements Validator {
    private static final String[] MESSAGES = new String[] {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
    };

    public void validate(WebMsg webMsg, ResponseResult result) {
        validate((GenerateKeyMessage) webMsg, result);
    }

    public void validate(GenerateKeyMessage msg, ResponseResult result) {
        try {
            msg.getLength();
        } catch (NumberFormatException e) {
            result.setText(MESSAGES[0], false);
            return;
        }

        String challenge = msg.getChallenge();
        String sessionChallenge =
                (String) msg.getRequestContext().getHttpSessionAttribute(MESSAGES[3]);
        if (challenge == null || !challenge.equals(sessionChallenge)) {
            result.setText(MESSAGES[1], false);
            return;
        }

        if (!Arrays.equals(msg.getFilePassword(), msg.getFileConfirmPassword())) {
            result.setErrorKey(MESSAGES[2]);
            return;
        }
    }

    // Prepares an encoded constant; a single character gets an extra XOR.
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
