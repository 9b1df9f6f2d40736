package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.text.MessageFormat;

public class UploadProgressToken implements Token {

    private static final int UPLOADING = 1;
    private static final int COPYING = 2;
    private static final int CANCELED = 3;
    private static final int COMPLETE = 4;

    private static final String TIME_PATTERN = (UploadProgressToken.decodeString(UploadProgressToken.decodeChars("")));

    private InputStream source;

    private int state = UPLOADING;

    private long startUploadingTime;
    private long startCopyingTime;

    private long bytesUploaded;
    private long bytesCopied;
    private long bytesTotal;

    public static UploadProgressToken getToken(RequestContext context) {
        return (UploadProgressToken)context.getHttpSessionAttribute(UploadProgressToken.class.getName());
    }

    public static UploadProgressToken newInstance(RequestContext context, long byteCount) {
        UploadProgressToken token = new UploadProgressToken(byteCount);
        context.setHttpSessionAttribute(UploadProgressToken.class.getName(), token);
        return token;
    }

    public static UploadProgressToken newInstance(RequestContext context, InputStream source, long byteCount) {
        UploadProgressToken token = newInstance(context, byteCount);
        token.setSource(source);
        return token;
    }

    protected UploadProgressToken(long byteCount) {
        startUploadingTime = System.currentTimeMillis();
        Assert.greaterOrEqual(byteCount, 0L, strings[1]);
        bytesTotal = byteCount;
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - startUploadingTime;
    }

    public long getRemainingTime() {
        final long elapsed = getElapsedTime();
        final long transferred = getBytesTransferred();
        return (transferred != 0) ? elapsed * getBytesTotal() / transferred - elapsed : 0;
    }

    public String getElapsedTimeString() {
        return formatTime(getElapsedTime());
    }

    public String getRemainingTimeString() {
        return formatTime(getRemainingTime());
    }

    public long getSpeed() {
        final long transferred = getBytesTransferred();
        final long elapsed = getBytesTransferTime() / 1000;
        return (elapsed != 0) ? transferred / elapsed : transferred;
    }

    public double getUploadProgress() {
        return (double)getBytesUploaded() / getBytesTotal();
    }

    public double getCopyProgress() {
        return (double)getBytesCopied() / getBytesTotal();
    }

    public long getBytesUploaded() {
        return bytesUploaded;
    }

    public void setBytesUploaded(long byteCount) {
        Assert.inRangeInclusive(byteCount, 0L, bytesTotal, strings[0]);
        bytesUploaded = byteCount;
        if (bytesUploaded == 0) {
            startUploadingTime = System.currentTimeMillis();
        }
    }

    public long getBytesCopied() {
        return bytesCopied;
    }

    public void setBytesCopied(long byteCount) {
        Assert.inRangeInclusive(byteCount, 0L, bytesTotal, strings[2]);
        bytesCopied = byteCount;
        if (bytesCopied == 0) {
            setCopying();
        }
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public boolean isUploading() {
        return state == UPLOADING;
    }

    public boolean isCopying() {
        return state == COPYING;
    }

    public void setCopying() {
        state = COPYING;
        startCopyingTime = System.currentTimeMillis();
    }

    public boolean isCanceled() {
        return state == CANCELED;
    }

    public void setCanceled() {
        state = CANCELED;
        IOTools.close(source);
        source = null;
    }

    public boolean isComplete() {
        return state == COMPLETE;
    }

    public void setComplete() {
        state = COMPLETE;
        source = null;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }

    private long getBytesTransferred() {
        return isCopying() ? getBytesCopied() : getBytesUploaded();
    }

    private long getBytesTransferTime() {
        return System.currentTimeMillis() - (isCopying() ? startCopyingTime : startUploadingTime);
    }

    private String formatTime(long time) {
        final int hours = (int)((time / (1000 * 60 * 60)) % 24);
        final int minutes = (int)((time / (1000 * 60)) % 60);
        final int seconds = (int)((time / 1000) % 60);
        return MessageFormat.format(TIME_PATTERN, new Integer(hours), new Integer(minutes), new Integer(seconds));
    }

    private static final String[] strings = new String[]{
            (UploadProgressToken.decodeString(UploadProgressToken.decodeChars(""))),
            (UploadProgressToken.decodeString(UploadProgressToken.decodeChars(""))),
            (UploadProgressToken.decodeString(UploadProgressToken.decodeChars(""))),
    };


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 'N';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 43 :
                    (i % 5 == 1) ? 107 :
                            (i % 5 == 2) ? 80 :
                                    (i % 5 == 3) ? 124 :
                                            'N';
        }
        return new String(chars).intern();
    }

}
