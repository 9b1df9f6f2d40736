package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadPreparingView extends JavaScriptView {

    private static final String[] messageKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        boolean singlePass = AbstractView.singlePass;
        RequestContext context = createRequestContext(request);
        UploadProgressToken token = UploadProgressToken.getToken(context);
        if (token != null) {
            if (token.isUploading()) {
                onProgress(writer, context, token);
                if (!singlePass)
                    return;
            }
            if (token.isCopying() || token.isComplete()) {
                onComplete(writer);
                if (!singlePass)
                    return;
            }
            onError(context, writer);
            if (!singlePass)
                return;
        }
        onError(context, writer);
    }

    private void onProgress(JavaScriptWriter writer, RequestContext context, UploadProgressToken token) {
        int convertedUploadProgress = new BigDecimal(token.getUploadProgress() * 100.0).intValue();
        String msgSize = context.getMessage(messageKeys[3], new Double(token.getSpeed() / 1024));
        String msgTime = context.getMessage(messageKeys[2], new Object[] { token.getElapsedTimeString(), token.getRemainingTimeString() });
        String msgUploaded = context.getMessage(messageKeys[0], new Object[] { new Long(token.getBytesUploaded()), new Long(token.getBytesTotal()), new Double(token.getUploadProgress()), msgSize });

        writer.writeFunction(messageKeys[1], new Object[] { new Integer(convertedUploadProgress), msgUploaded, msgTime });
    }

    private void onComplete(JavaScriptWriter writer) {
        writer.writeFunction(messageKeys[6]);
    }

    private void onError(RequestContext context, JavaScriptWriter writer) {
        writer.writeFunction(messageKeys[5], context.getMessage(messageKeys[4]));
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x6a);
        return chars;
    }

    // Decodes a string with a repeating five-value XOR key.
    private static String xorDecode(char chars[]) {
        for (int i = 0,l=chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
