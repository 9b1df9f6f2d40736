package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;

import java.util.Arrays;

class PublicKeyAuthenticationValidator implements Validator {

    private static final String[] stringTable = new String[]{
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    public void validate(WebMsg msg, ResponseResult result) {
        validate((GenerateKeyMessage) msg, result);
    }

    public void validate(GenerateKeyMessage message, ResponseResult result) {
        try {
            message.getLength();
        } catch (NumberFormatException e) {
            result.setText(stringTable[0], false);
            return;
        }

        String messageChallenge = message.getChallenge();
        RequestContext requestContext = message.getRequestContext();
        String sessionChallenge = (String) requestContext.getHttpSessionAttribute(stringTable[1]);

        if (messageChallenge == null || !messageChallenge.equals(sessionChallenge)) {
            result.setText(stringTable[2], false);
            return;
        }

        if (!Arrays.equals(message.getFilePassword(), message.getFileConfirmPassword())) {
            result.setErrorKey(stringTable[3]);
        }
    }

    // First step of the string literal decoding: single-character input is pre-XORed
    private static char[] decodeToChars(String object) {
        char[] string = object.toCharArray();

        if (string.length < 2) {
            string[0] ^= 0x30;
        }

        return string;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] string) {
        char c = '8';
        int length = string.length;

        for (int i = 0; i < length; length = string.length
                ) {
            switch (i % 5) {
                case 0:
                    c = '8';
                    break;
                case 1:
                    c = 'W';
                    break;
                case 2:
                    c = 'i';
                    break;
                case 3:
                    c = 'b';
                    break;
                case 4:
                    c = '0';
            }

            string[i] ^= c;
            i++;
        }

        return new String(string).intern();
    }
}
