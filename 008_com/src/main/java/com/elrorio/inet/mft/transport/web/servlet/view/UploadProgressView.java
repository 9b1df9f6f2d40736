package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.Assert;

import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Writes JavaScript callback response with ready-to-use upload progress data.
 */
public class UploadProgressView extends JavaScriptCallbackView {

    private static final String TIME_PATTERN = decodeString(toCharBuffer(""));
    private static final double SPEED_FACTOR = 1.024;

    // token to get all information about some ongoing upload progress
    private final UploadProgressToken token;
    private static final String[] messageKeys = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

    /**
     * @param token containing all information about current upload, must not be null
     */
    public UploadProgressView(UploadProgressToken token) {
        Assert.notNull(token);
        this.token = token;
    }

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
        initModel(model, request);
        super.prepareWriter(model, request, writer);
    }

    /**
     * Adds state, message, progress and time properties to view model.
     *
     * @param model    model to add properties to
     * @param request  request to obtain request context object from
     */
    private void initModel(Map<String, Object> model, HttpServletRequest request) {
        RequestContext context = createRequestContext(request);
        model.put(messageKeys[9], getState(token).toUpperCase());
        model.put(messageKeys[11], token.getProgressPercent());
        model.put(messageKeys[12], getProgressMessage(token, context));
        model.put(messageKeys[10], getTimeMessage(token, context));
    }

    private String getState(UploadProgressToken token) {
        if(token == null || token.isError()) {
            return messageKeys[5];
        }
        else if(token.isPending() && token.isIndeterminate()) {
            return messageKeys[3];
        }
        else if(token.isUploading() || token.isCopying()) {
            return messageKeys[8];
        }
        else if(token.isCancelled()) {
            return messageKeys[6];
        }
        else if(token.isComplete()) {
            return messageKeys[4];
        }
        else {
            return messageKeys[7];
        }
    }

    /**
     * Constructs progress message line.
     *
     * @param token   upload progress token
     * @param context request context
     * @return progress message to print to user
     */
    private String getProgressMessage(UploadProgressToken token, RequestContext context) {
        if(token == null) {
            context.getMessage(messageKeys[15]);
            return "";
        }
        else if(token.isUploading()) {
            return getUploadProgressMessage(token, context);
        }
        else if(token.isCopying()) {
            return getCopyProgressMessage(token, context);
        }
        else if(token.isComplete()) {
            return getCopyProgressMessage(token, context);
        }
        else if(token.isError()) {
            return context.getMessage(token.getErrorKey());
        }
        else {
            return "";
        }
    }

    /**
     * Upload progress message, shows total number of bytes uploaded, how much
     * total uploaded, total percent and current speed.
     *
     * @param token   upload token
     * @param context request context
     * @return formatted upload progress
     */
    private String getUploadProgressMessage(UploadProgressToken token, RequestContext context) {
        long bytesIn = token.getBytesRead();
        long bytesTotal = token.getBytesTotal();
        if(bytesTotal == -1L) {
            return context.getMessage(
                messageKeys[14],
                formatSize(bytesIn),
                getSpeedMessage(token, context)
            );
        }
        else {
            return context.getMessage(
                messageKeys[13],
                formatSize(bytesIn),
                formatSize(bytesTotal),
                token.getProgress(),
                getSpeedMessage(token, context)
            );
        }
    }

    /**
     * Builds copy progress message, shows which file copies, how much total
     * size is copied and total percent.
     *
     * @param token   upload token
     * @param context request context
     * @return copy progress information
     */
    private String getCopyProgressMessage(UploadProgressToken token, RequestContext context) {
        return context.getMessage(
            messageKeys[16],
            token.getFilename(),
            formatSize(token.getBytesRead()),
            formatSize(token.getBytesTotal()),
            token.getProgress(),
            getSpeedMessage(token, context)
        );
    }

    /**
     * Builds speed message, shows current processing speed.
     *
     * @param token   upload or copy progress token
     * @param context request context
     * @return speed message for printing to user
     */
    private String getSpeedMessage(UploadProgressToken token, RequestContext context) {
        return context.getMessage(
            messageKeys[2],
            token.getSpeed() * SPEED_FACTOR
        );
    }

    /**
     * Builds elapsed and remaining time message. Elapsed and remaining time are
     * shown as hours, minutes and seconds.
     *
     * @param token   upload progress token
     * @param context request context
     * @return formatted time message
     */
    private String getTimeMessage(UploadProgressToken token, RequestContext context) {
        long elapsed = token.getElapsedTime();
        long remaining = token.getRemainingTime();
        if(remaining == -1L) {
            return context.getMessage(messageKeys[0], formatTime(elapsed));
        }
        else {
            return context.getMessage(
                messageKeys[1],
                formatTime(elapsed),
                formatTime(remaining)
            );
        }
    }

    private String formatSize(long size) {
        return new SizeFormat().format(size);
    }

    /**
     * Formats milliseconds as hours, minutes and seconds
     *
     * @param time time in milliseconds to format
     * @return formatted time
     */
    private String formatTime(long time) {
        int hours = (int)(time / 3600000 % 24);   // 3 600 000 milliseconds per hour
        int minutes = (int)(time / 60000 % 60);   // 60 000 milliseconds per minute
        int seconds = (int)(time / 1000 % 60);    // 1000 milliseconds per second
        return new MessageFormat(TIME_PATTERN).format(new Object[] {
            hours,
            minutes,
            seconds
        });
    }

    // Converts to characters; a string shorter than two characters gets its first character XOR-ed once more
    private static char[] toCharBuffer(String string) {
        char[] buf = string.toCharArray();
        if (buf.length < 2) buf[0] ^= 107;
        return buf;
    }

    // Decodes a string XOR-ed with a repeating key of five values
    private static String decodeString(char[] str) {
        for (int i = 0, size = str.length; i < size; i++) {
            switch (i%5) {
                case 0: str[i] ^= (46 ^ 89);
                    break;
                case 1: str[i] ^= (71 ^ 107);
                    break;
                case 2: str[i] ^= 72;
                    break;
                case 3: str[i] ^= (100 ^ 29);
                    break;
                default: str[i] ^= (72 ^ 35);
                    break;
            }
        }
        return new String(str).intern();
    }
}
