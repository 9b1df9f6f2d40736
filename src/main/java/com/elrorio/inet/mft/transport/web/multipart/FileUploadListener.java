/*
 * Reports upload progress into an UploadProgressToken. start sizes the token from the request's
 * Content-Length. bytesRead accumulates counts and pushes an estimate forward only when progress
 * passes the last reported value. done marks the token complete and drops it. All methods are
 * synchronized on the listener.
 */
package com.elrorio.inet.mft.transport.web.multipart;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.Assert;

public class FileUploadListener implements OutputStreamListener {

    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    private RequestContext context;
    private UploadProgressToken token;
    private long bytesRead;
    /**
     * Starts at -1.0 so the very first bytesRead call always updates the token.
     */
    private double previousProgress;

    public FileUploadListener(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
        this.bytesRead = 0;
        this.previousProgress = -1.0;
    }

    public synchronized void start() {
        // Long.parseLong throws NumberFormatException if the header is missing or not numeric.
        long bytesTotal = Long.parseLong(context.getRequest().getHeader(HEADER_CONTENT_LENGTH));
        token = UploadProgressToken.newInstance(context, bytesTotal);
    }

    public synchronized void bytesRead(int count) {
        bytesRead += count;
        double progress = ((double) bytesRead)/ token.getBytesTotal();
        // Example with total 1000: after 100 bytes, progress is 0.10 > -1, realProgress is 0.12,
        // and 120 is reported, capped at the total; the next update happens only once more than
        // 120 bytes are read.
        if (progress > previousProgress) {
            // report ahead in 2% steps so the token is updated only occasionally
            double realProgress = progress + 0.02;
            long realBytesRead = (long) (token.getBytesTotal()*realProgress);
            realBytesRead = Math.min(token.getBytesTotal(), realBytesRead);
            token.setBytesUploaded(realBytesRead);
            previousProgress = realProgress;
        }
    }

    public synchronized void error(String message) {
    }

    /**
     * Clears the token, so start must run again before further bytesRead calls.
     */
    public synchronized void done() {
        token.setBytesUploaded(token.getBytesTotal());
        token = null;
    }

}
