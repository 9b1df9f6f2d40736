package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadProgressView extends JavaScriptView {

    private final SizeFormat sizeFormat = new SizeFormat();
    private final MessageFormat timeFormat = new MessageFormat(strings[8]);

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter javaScriptWriter) {
        boolean debug = AbstractView.breakFlag;
        RequestContext context = createRequestContext(request);
        UploadProgressToken token = UploadProgressToken.getToken(context);

        if (token == null) {
            onError(javaScriptWriter, context);
            return;
        }

        if (token.isPending() && token.isIndeterminate()) {
            onUploadPending(javaScriptWriter);
            if (!debug) {
                return;
            }
        }

        if (token.isUploading()) {
            onUploadProgress(javaScriptWriter, context, token);
            if (!debug) {
                return;
            }
        }

        if (token.isCopying()) {
            onCopyProgress(javaScriptWriter, context, token);
            if (!debug) {
                return;
            }
        }

        if (token.isComplete()) {
            onCopyProgress(javaScriptWriter, context, token);
            onComplete(javaScriptWriter, context);
            if (!debug) {
                return;
            }
        }

        throw new IllegalStateException();
    }

    private void onUploadPending(JavaScriptWriter javaScriptWriter) {
        javaScriptWriter.writeFunction(strings[9]);
    }

    private void onComplete(JavaScriptWriter javaScriptWriter, RequestContext context) {
        javaScriptWriter.writeFunction(strings[5]);
        UploadProgressToken.removeToken(context);
    }

    private void onError(JavaScriptWriter javaScriptWriter, RequestContext context) {
        javaScriptWriter.writeFunction(strings[10], context.getMessage(strings[11]));
    }

    private void onUploadProgress(JavaScriptWriter javaScriptWriter, RequestContext context, UploadProgressToken token) {
        javaScriptWriter.writeFunction(strings[3], token.getProgressPercent(), getUploadProgressMessage(token, context), getTimeMessage(token, context));
    }

    private void onCopyProgress(JavaScriptWriter javaScriptWriter, RequestContext context, UploadProgressToken token) {
        javaScriptWriter.writeFunction(strings[2], token.getProgressPercent(), getCopyProgressMessage(token, context), getTimeMessage(token, context));
    }

    private String getUploadProgressMessage(UploadProgressToken token, RequestContext context) {
        long bytesRead = token.getBytesRead();
        long bytesTotal = token.getBytesTotal();

        if (bytesTotal == -1) {
            return context.getMessage(strings[6], formatSize(bytesRead), getSpeedMessage(token, context));
        } else {
            return context.getMessage(strings[7], formatSize(bytesRead), formatSize(bytesTotal), token.getProgress(), getSpeedMessage(token, context));
        }
    }

    private String getCopyProgressMessage(UploadProgressToken token, RequestContext context) {
        return context.getMessage(strings[4], token.getFilename(), formatSize(token.getBytesRead()), formatSize(token.getBytesTotal()), token.getProgress(), getSpeedMessage(token, context));
    }

    private String getSpeedMessage(UploadProgressToken token, RequestContext context) {
        return context.getMessage(strings[12], token.getSpeed() * SPEED_FACTOR);
    }

    private String getTimeMessage(UploadProgressToken token, RequestContext context) {
        long elapsedTime = token.getElapsedTime();
        long remainingTime = token.getRemainingTime();

        if (remainingTime == -1) {
            return context.getMessage(strings[0], formatTime(elapsedTime));
        } else {
            return context.getMessage(strings[1], formatTime(elapsedTime), formatTime(remainingTime));
        }
    }

    private String formatSize(long bytes) {
        return sizeFormat.format(bytes);
    }

    private String formatTime(long milliseconds) {
        int hours = (int)((milliseconds / (60 * 60 * 1000)) % 24);
        int minutes = (int)((milliseconds / (60 * 1000)) % 60);
        int seconds = (int)((milliseconds / 1000) % 60);

        return timeFormat.format(new Object[] {hours, minutes, seconds});
    }

    private static final double SPEED_FACTOR = 1.024;
    private static final String[] strings;

    static {
        String[] decoded = new String[] {
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars("")),
            decryptToString(xorToChars(""))
        };
        strings = decoded;
    }

    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }

    private static String decryptToString(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] ^= i % 5 == 0 ? 85 : i % 5 == 1 ? 30 : i % 5 == 2 ? 55 : i % 5 == 3 ? 17 : 100;
        }
        return new String(buffer).intern();
    }
}
