package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadPreparingView
        extends JavaScriptView {

    private static final String[] keys = new String[]{
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars(""))
    };

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        RequestContext rc = createRequestContext(request);
        UploadProgressToken uploadProgress = UploadProgressToken.getToken(rc);

        if (uploadProgress != null) {
            if (uploadProgress.isUploading()) {
                onProgress(writer, rc, uploadProgress);
                return;
            }

            if (uploadProgress.isCopying() || uploadProgress.isComplete()) {
                onComplete(writer);
                return;
            }

        }
        onError(rc, writer);
    }

    private void onProgress(JavaScriptWriter writer, RequestContext rc,
                            UploadProgressToken uploadProgress) {

        int progress = new BigDecimal(uploadProgress.getUploadProgress() * 100.0).intValue();
        long speed = uploadProgress.getSpeed() / 1024;
        String description = rc.getMessage(keys[4], new Double((double) speed));

        String statusText = rc.getMessage(keys[3],
                new Object[]{
                    uploadProgress.getElapsedTimeString(),
                    uploadProgress.getRemainingTimeString()
                });

        String progressMsg = rc.getMessage(keys[2],
                new Object[]{
                    new Long(uploadProgress.getBytesUploaded()),
                    new Long(uploadProgress.getBytesTotal()),
                    new Double(uploadProgress.getUploadProgress()),
                    description
                });

        writer.writeFunction(keys[1],
                new Object[]{
                    new Integer(progress), progressMsg, statusText});
    }

    private void onComplete(JavaScriptWriter writer) {
        writer.writeFunction(keys[0]);
    }

    private void onError(RequestContext rc, JavaScriptWriter writer) {
        writer.writeFunction(keys[6], rc.getMessage(keys[5]));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0003';
        }
        return chars;
    }

    private static String toString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? 45 : i % 5 == 1 ? 101 : i % 5 == 2 ? 109 : i % 5 == 3 ? 111 : 3;
        }
        return new String(chars).intern();
    }
}
