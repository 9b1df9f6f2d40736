package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadErrorView extends JavaScriptView {

    private static final String[] messages = {
            xorToString(""),
            xorToString("")
    };

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter jsWriter) {
        RequestContext requestContext = createRequestContext(request);
        jsWriter.writeFunction(messages[1], requestContext.getMessage(messages[0]));
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '/';
                    break;
                case 1:
                    chars[i] ^= '\u0010';
                    break;
                case 2:
                    chars[i] ^= 'q';
                    break;
                case 3:
                    chars[i] ^= '\u0014';
                    break;
                case 4:
                    chars[i] ^= 'r';
                    break;
            }
        }
        return chars;
    }

}
