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

    private static final String TIME_PATTERN = decodeString(prepareChars(""));

    private InputStream source;
    private long startUploadingTime;
    private long startCopyingTime;
    private long bytesUploaded;
    private long bytesCopied;
    private long bytesTotal;
    private int state = UPLOADING;
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };

    public static UploadProgressToken getToken(RequestContext request) {
        return (UploadProgressToken) request.getHttpSessionAttribute(UploadProgressToken.class.getName());
    }

    public static UploadProgressToken newInstance(RequestContext request, long bytesTotal) {
        UploadProgressToken monitor = new UploadProgressToken(bytesTotal);
        request.setHttpSessionAttribute(UploadProgressToken.class.getName(), monitor);
        return monitor;
    }

    public static UploadProgressToken newInstance(RequestContext request, InputStream source, long bytesTotal) {
        UploadProgressToken monitor = newInstance(request, bytesTotal);
        monitor.setSource(source);
        return monitor;
    }

    protected UploadProgressToken(long bytesTotal) {
        startUploadingTime = System.currentTimeMillis();

        Assert.greaterOrEqual(bytesTotal, 0L, strings[1]);
        this.bytesTotal = bytesTotal;
    }

    public long getElapsedTime() {
        return (System.currentTimeMillis() - startUploadingTime);
    }

    public long getRemainingTime() {
        long elapsed = getElapsedTime();
        long bytesTransferred = getBytesTransferred();

        return (bytesTransferred != 0) ? (elapsed * getBytesTotal() / bytesTransferred - elapsed) : 0;
    }

    public String getElapsedTimeString() {
        return formatTime(getElapsedTime());
    }

    public String getRemainingTimeString() {
        return formatTime(getRemainingTime());
    }

    public long getSpeed() {
        long bytesTransferred = getBytesTransferred();
        long timeElapsedSecs = getBytesTransferTime() / 1000;

        return (timeElapsedSecs != 0 ? (bytesTransferred / timeElapsedSecs) : bytesTransferred);
     }

    public double getUploadProgress() {
        return (double)getBytesUploaded() / (double)getBytesTotal();
    }

    public double getCopyProgress() {
        return (double)getBytesCopied() / (double)getBytesTotal();
    }

    public long getBytesUploaded() {
        return bytesUploaded;
    }

    public void setBytesUploaded(long bytesUploaded) {
        Assert.inRangeInclusive(bytesUploaded, 0L, this.bytesTotal, strings[2]);
        this.bytesUploaded = bytesUploaded;

        // a reset to zero restarts the upload clock
        if (this.bytesUploaded == 0) {
            this.startUploadingTime = System.currentTimeMillis();
        }
    }

    public long getBytesCopied() {
        return bytesCopied;
    }

    public void setBytesCopied(long bytesCopied) {
        Assert.inRangeInclusive(bytesCopied, 0L, bytesTotal, strings[0]);
        this.bytesCopied = bytesCopied;

        // a reset to zero marks the start of the copying phase
        if (this.bytesCopied == 0) {
            setCopying();
        }
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public boolean isUploading() {
        return (state == UPLOADING);
    }

    public boolean isCopying() {
        return (state == COPYING);
    }

    public void setCopying() {
        this.state = COPYING;
        this.startCopyingTime = System.currentTimeMillis();
    }

    public boolean isCanceled() {
        return (state == CANCELED);
    }

    public void setCanceled() {
        this.state = CANCELED;
        IOTools.close(source);
        source = null;
    }

    public boolean isComplete() {
        return (state == COMPLETE);
    }

    public void setComplete() {
        this.state = COMPLETE;
        source = null;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }

    private long getBytesTransferred() {
        return (isCopying() ? getBytesCopied() : getBytesUploaded());
    }

    private long getBytesTransferTime() {
        return (System.currentTimeMillis() - (isCopying() ? startCopyingTime : startUploadingTime));
    }

    private String formatTime(long time) {
        int hours = (int)(time / 3600000 % 24);
        int minutes = (int)(time / 60000 % 60);
        int seconds = (int)(time / 1000 % 60);

        return MessageFormat.format(TIME_PATTERN, new Object[] {new Integer(hours), new Integer(minutes), new Integer(seconds)});
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
