package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides rendering in form of calling JavaScript function
 * with list calculated properties of upload process.
 */
public class UploadPreparingView extends JavaScriptView {
    private static final String[] messageKeys = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    // -- utils --

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        boolean flag       = AbstractView.flag;
        RequestContext ctx = createRequestContext(request);
        UploadProgressToken token = UploadProgressToken.getToken(ctx);

        if (token != null) {
            if (token.isUploading()) {
                onProgress(writer, ctx, token);
                if (!flag) {
                    return;
                }
            }

            if (token.isCopying() || token.isComplete()) {
                onComplete(writer);
                if (!flag) {
                    return;
                }
            }

            onError(ctx, writer);
            if (!flag) {
                return;
            }
        }

        onError(ctx, writer);
    }

    private void onProgress(JavaScriptWriter writer, RequestContext ctx, UploadProgressToken token) {
        int percentProgress = new BigDecimal(token.getUploadProgress() * 100.0).intValue();
        String speed        = ctx.getMessage(messageKeys[3], new Double(token.getSpeed() / 1024L));
        String time         = ctx.getMessage(messageKeys[1], new Object[] {
            token.getElapsedTimeString(), token.getRemainingTimeString()
        });
        String total        = ctx.getMessage(messageKeys[0], new Object[] {
            new Long(token.getBytesUploaded()), new Long(token.getBytesTotal()), new Double(token.getUploadProgress()), speed
        });

        writer.writeFunction(messageKeys[2], new Object[] {
            new Integer(percentProgress), total, time
        });
    }

    private void onComplete(JavaScriptWriter writer) {
        writer.writeFunction(messageKeys[6]);
    }

    private void onError(RequestContext ctx, JavaScriptWriter writer) {
        writer.writeFunction(messageKeys[5], ctx.getMessage(messageKeys[4]));
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++, l = chars.length) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x29);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x7f);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x65);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0xd);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x6c);
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        // strings shorter than two characters carry an extra mask on their first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6c);
        }
        return chars;
    }
}
