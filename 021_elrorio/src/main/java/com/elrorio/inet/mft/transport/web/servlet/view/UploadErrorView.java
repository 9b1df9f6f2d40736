package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadErrorView
        extends JavaScriptView {

    private static final String[] keys = new String[]{
        toString(toChars("")),
        toString(toChars(""))
    };

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        RequestContext rc = createRequestContext(request);
        writer.writeFunction(keys[1], rc.getMessage(keys[0]));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0009';
        }
        return chars;
    }

    private static String toString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? 125 : i % 5 == 1 ? 117 : i % 5 == 2 ? 89 : i % 5 == 3 ? 31 : 9;
        }
        return new String(chars).intern();
    }
}
