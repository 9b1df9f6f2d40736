package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.util.Assert;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JavaScriptCallbackView extends JavaScriptView {

    private final String callbackParameter;

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

    public JavaScriptCallbackView() {
        this(STRINGS[0]);
    }

    public JavaScriptCallbackView(String callbackParameter) {
        Assert.isValidString(callbackParameter);
        this.callbackParameter = callbackParameter;
    }

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        String callbackFunction = request.getParameter(callbackParameter);
        if (callbackFunction != null && callbackFunction.length() != 0 && isFunctionName(callbackFunction)) {
            writer.write(callbackFunction);
            writer.write(STRINGS[1]);
            writer.writeFunction(callbackFunction, model);
        }
    }

    private static boolean isFunctionName(String name) {
        boolean partStart = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (partStart) {
                if (!Character.isJavaIdentifierStart(c)) {
                    return false;
                }
                partStart = false;
            } else if (c == '.') {
                partStart = true;
            } else if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                return false;
            }
        }
        return !partStart;
    }

    // Single-character constants carry an extra mask.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Removes the rotating XOR mask from a stored constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
