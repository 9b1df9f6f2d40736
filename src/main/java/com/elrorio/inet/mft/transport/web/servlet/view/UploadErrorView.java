package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides rendering in form of calling JavaScript function with an error message as parameter.
 * Supports only 1 function call with 1 String argument.
 */
public class UploadErrorView extends JavaScriptView {
    private static final String[] messageKeys = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    // -- utils --

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        RequestContext context = createRequestContext(request);

        writer.writeFunction(messageKeys[1], context.getMessage(messageKeys[0]));
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++, l = chars.length) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x58);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x61);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x18);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x14);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x15);
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        // strings shorter than two characters carry an extra mask on their first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x15);
        }
        return chars;
    }
}
