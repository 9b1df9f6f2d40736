package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class UploadProgressToken
        implements Token {

    protected UploadProgressToken(long contentLength) {
        setContentLength(contentLength);
    }

    public static UploadProgressToken getToken(RequestContext requestContext) {
        String name = UploadProgressToken.class.getName();
        return (UploadProgressToken)requestContext.getHttpSessionAttribute(name);
    }

    public static void removeToken(RequestContext requestContext) {
        String name = UploadProgressToken.class.getName();
        requestContext.removeHttpSessionAttribute(name);
    }

    public static UploadProgressToken newInstance(RequestContext requestContext) {
        return newInstance(requestContext, -1);
    }

    public static UploadProgressToken newInstance(RequestContext requestContext, long contentLength) {
        UploadProgressToken token = new UploadProgressToken(contentLength);
        String name = UploadProgressToken.class.getName();
        requestContext.setHttpSessionAttribute(name, token);
        return token;
    }

    public boolean isIndeterminate() {
        return (contentLength == -1);
    }

    public long getBytesRead() {
        return (isCopying() ? bytesCopied : bytesUploaded);
    }

    public long getBytesTotal() {
        return (isCopying() ? filesize : contentLength);
    }

    public void setContentLength(long contentLength) {
        Assert.isFalse(contentLength == 0,  STRINGS[0]);
        this.contentLength = (contentLength > 0 ? contentLength : -1);
    }

    public String getFilename() {
        return filename;
    }

    public void setFile(String filename, long filesize) {
        Assert.notNull(filename);
        this.filename = filename;
        Assert.greaterOrEqual(filesize, 0L, STRINGS[2]);
        this.filesize = filesize;
    }

    public void setSource(InputStream is) {
        source = is;
    }

    // bytes per ms
    public double getSpeed() {
        return (double)getBytesRead() / (double)getElapsedTime();
    }

    // [0..1], 1.0 means 100%
    public double getProgress() {
        return  (double)getBytesRead() / (double)getBytesTotal();
    }

    // [0..100], -1 means INDETERMINATE
    public int getProgressPercent() {
        return (isIndeterminate() && isUploading()) ?
                -1 :
                new BigDecimal(String.valueOf(getProgress()))
                        .setScale(2, RoundingMode.HALF_EVEN)
                        .scaleByPowerOfTen(2)
                        .intValue();
    }

    public long getElapsedTime() {
        long startTime = isCopying() ? startCopyingTime : startUploadingTime;
        return System.currentTimeMillis() - startTime;
    }

    // ms
    public long getRemainingTime() {
        if (isIndeterminate() && isUploading()) {
            return -1;
        }
        else {
            long bytesRead = getBytesRead();
            long bytesTotal = getBytesTotal();
            return (bytesRead == 0L || bytesTotal == 0L) ? 0L
                    : getElapsedTime() * (bytesTotal - bytesRead) / bytesRead;
        }
    }

    public void setBytesUploaded(long bytes) {
        if (bytesUploaded == 0L || state == UploadProgressToken$State.Pending) {
            state = UploadProgressToken$State.Uploading;
            startUploadingTime = System.currentTimeMillis();
        }
        bytesUploaded = bytes;
    }

    public void setBytesCopied(long bytes) {
        boolean b = AuthToken.flag;
        if (bytesCopied == 0L || state == UploadProgressToken$State.Uploading) {
            state = UploadProgressToken$State.Copying;
            startCopyingTime = System.currentTimeMillis();
        }
        Assert.inRangeInclusive(bytes, 0L, filesize, STRINGS[1]);
        bytesCopied = bytes;
        if (AbstractEvent.flag) {
            AuthToken.flag = !b;
        }
    }

    public boolean isPending() {
        return (UploadProgressToken$State.Pending == state);
    }

    public boolean isUploading() {
        return (UploadProgressToken$State.Uploading == state);
    }

    public boolean isCopying() {
        return (UploadProgressToken$State.Copying == state);
    }

    public boolean isCancelled() {
        return (UploadProgressToken$State.Cancelled == state);
    }

    public void setCanceled() {
        state = UploadProgressToken$State.Cancelled;
        IOTools.close(source);
        source = null;
    }

    public boolean isComplete() {
        return (UploadProgressToken$State.Complete == state);
    }

    public void setComplete() {
        state = UploadProgressToken$State.Complete;
        source = null;
    }

    private UploadProgressToken$State state = UploadProgressToken$State.Pending;
    private long startUploadingTime;
    private long startCopyingTime;
    private long bytesUploaded;
    private long bytesCopied;
    private long contentLength;
    private long filesize;
    private String filename;
    private InputStream source;

    private static final String[] STRINGS;
    static {
        char ac[] = toKeyChars("");
        char ac1[] = toKeyChars("");
        char ac2[] = toKeyChars("");
        STRINGS = (
                new String[]
                        {
                            decode(ac),
                            decode(ac1),
                            decode(ac2)
                        }
            );
    }

    private static char[] toKeyChars(String variable) {
        char ac[];
        int j = (ac = variable.toCharArray()).length;
        if (j < 2) {
            ac[0] = (char) (ac[0] ^ 'G');
        }
        return ac;
    }

    private static String decode(char ac[]) {
        int length = ac.length;
        char ac1[] = ac;
        for (int j = 0; j < length; j++) {
            char c2;
            int key;
            c2 = ac1[j];
            switch (j % 5) {
                case 0: // '\0'
                    key = 'B';
                    break;

                case 1: // '\001'
                    key = '#';
                    break;

                case 2: // '\002'
                    key = '\036';
                    break;

                case 3: // '\003'
                    key = '\031';
                    break;

                default:
                    key = 'G';
                    break;
            }
            ac1[j] = (char)(c2 ^ key);
        }
        return (new String(ac1)).intern();
    }

}
