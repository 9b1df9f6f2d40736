package com.elrorio.inet.mft.transport.web.multipart;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.Assert;

import org.apache.commons.fileupload.ProgressListener;

public class UploadProgressListener implements ProgressListener {

    protected final RequestContext context;
    private boolean contentLengthSet;
    private static final String contentLengthHeader = decodeString(toXorChars(""));

    public UploadProgressListener(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public final void update(long bytesRead, long contentLength, int itemCount) {
        UploadProgressToken token = UploadProgressToken.getToken(context);
        if (token != null) {
            setBytesUploaded(token, bytesRead);
            if (!contentLengthSet) {
                setContentLength(token, contentLength);
                contentLengthSet = true;
            }
        }
    }

    protected void setBytesUploaded(UploadProgressToken token, long bytesUploaded) {
        token.setBytesUploaded(bytesUploaded);
    }

    protected void setContentLength(UploadProgressToken token, long contentLength) {
        token.setContentLength(contentLength > 0 ? contentLength : getContentLength(context, -1L));
    }

    private long getContentLength(RequestContext context, long defaultValue) {
        try {
            String contentLengthString = String.valueOf(context.getRequest().getHeader(contentLengthHeader));
            return Long.parseLong(contentLengthString);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }


    private static char[] toXorChars(String x) {
        int length = x.length();
        char[] chars = x.toCharArray();
        if (length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] x) {
        for (int i = 0, length = x.length; i < length; i++) {
            x[i] ^= (i % 5 == 0 ? 119 : (i % 5 == 1 ? 81 : (i % 5 == 2 ? 40 : (i % 5 == 3 ? 64 : 65))));
        }
        return new String(x).intern();
    }
}
