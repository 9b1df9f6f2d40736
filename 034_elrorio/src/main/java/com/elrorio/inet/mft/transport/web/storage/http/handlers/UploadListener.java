/*
 * Reports upload progress to the browser as JavaScript calls written into the HTTP response while
 * a StreamTransfer copies the data. The constructor marks the UploadProgressToken as copying and
 * wraps the response writer in a JavaScriptWriter. On each dataTransferred callback it fires a
 * ThresholdEvent, stores the byte count in the token and re-checks write permission. It then
 * writes a progress call whenever the whole-number percentage rises. transferCompleted stores the
 * final count and any error; on error it writes an error call and fires UploadFailedEvent. The
 * caller reads getTotalBytes and getError once the copy returns.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.StreamTransfer;
import com.elrorio.inet.copy.TransferListener;
import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.UploadFailedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * A <code>TransferListener</code> implementation that
 * writes out JavaScript function calls to visually monitor the
 * copy progress
 */
public class UploadListener implements TransferListener {

    private static final String ERROR_IO = decodeString(decodeChars(""));

    private static final String UPLOAD_PROGRESS = decodeString(decodeChars(""));

    private static final String SPEED_KB_SEC = decodeString(decodeChars(""));

    private static final String ERROR_PERMISSION_DENIED = decodeString(decodeChars(""));

    private static final String UPLOAD_TIME_PROGRESS = decodeString(decodeChars(""));

    private static final String PROGRESS_FUNCTION = decodeString(decodeChars(""));

    private static final String ERROR_FUNCTION = decodeString(decodeChars(""));

    private final Session session;
    private final Account account;
    private final VirtualFile file;
    private final JavaScriptWriter writer;
    private RequestContext requestContext;
    private UploadProgressToken token;
    private Throwable error;
    /**
     * Holds the last percentage written. It starts at -1 so the strict greater-than test lets a
     * first report of 0% through.
     */
    private int previousPercent;

    public UploadListener(Session session, RequestContext requestContext, ResponseContext responseContext,
                          Account account, VirtualFile file, UploadProgressToken token) throws IOException
    {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        // getWriter can throw IOException, which is why the constructor declares it.
        this.writer = new JavaScriptWriter(responseContext.getResponse().getWriter(), true);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(token);
        this.token = token;
        // UploadMessageHandler treats a token that reports isCopying as an upload in progress and
        // refuses a second one.
        this.token.setCopying();
        this.previousPercent = -1; // so that a progress of 0 is reported first
    }

    /**
     * @return total number of bytes uploaded
     */
    public long getTotalBytes() {
        return token.getBytesCopied();
    }

    /**
     * @return copy exception
     */
    public Throwable getError() {
        return error;
    }

    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.copy.TransferListener#dataTransferred(com.elrorio.inet.StreamTransfer, long, long)
     */
    public void dataTransferred(StreamTransfer copier, long bytesCopied, long totalBytes) {
        // The event receives the copier's bytesCopied argument, while the token stores the
        // totalBytes argument on the next line.
        ThresholdEvent event = new ThresholdEvent(session, account, file, bytesCopied, true);
        event.fire();

        token.setBytesCopied(totalBytes);
        // The permission check reads the count just stored in the token, so it sees the cumulative
        // total.
        checkWriteOperationPermission();

        // The progress fraction is scaled to percent and truncated by BigDecimal.intValue; for
        // example 0.4567 gives 45.67 and then 45.
        int currentPercent = new BigDecimal(token.getCopyProgress() * 100.0).intValue();
        // For example, with previousPercent at 45, a new value of 45 writes nothing while 46
        // writes one call. The browser therefore gets at most one update per percentage point.
        if (currentPercent > previousPercent) {
            Object[] args = new Object[]{
                    new Integer(currentPercent),
                    getProgressMessage(),
                    getTimeMessage()
            };
            writer.writeFunction(PROGRESS_FUNCTION, args);
            // The flush pushes each update to the client while the upload is still running, rather
            // than when the response ends.
            writer.flush();
            previousPercent = currentPercent;
        }
    }

    /**
     * @param copier data transfer that is generating progress
     * @param totalBytes total bytes uploaded
     * @param error     exception which causes copying to complete
     */
    public void transferCompleted(StreamTransfer copier, long totalBytes, Throwable error) {
        token.setBytesCopied(totalBytes);
        this.error = error;

        // reset so the next progress report is written again
        previousPercent = -1;

        if (null != error) {
            // A SecurityException, such as one raised from checkWriteOperationPermission, maps to
            // the permission-denied message; any other error maps to the I/O message.
            writer.writeFunction(ERROR_FUNCTION, getErrorMessage(error));
            writer.flush();

            // report the failed upload
            UploadFailedEvent event = new UploadFailedEvent(session, account, file);
            event.fire();
        }
    }

    private String getErrorMessage(Throwable error) {
        String message;
        if (error instanceof SecurityException) {
            message = ERROR_PERMISSION_DENIED;
        } else {
            message = ERROR_IO;
        }
        // The chosen key is turned into text through the request context.
        return requestContext.getMessage(message);
    }

    private String getProgressMessage() {
        // Speed is divided by 1024 before formatting, so the value shown is in kilobytes per
        // second.
        String speedKb = requestContext.getMessage(SPEED_KB_SEC, new Double(token.getSpeed() / 1024L));
        // The arguments are the file name, bytes copied, total bytes, progress fraction and the
        // formatted speed text.
        return requestContext.getMessage(
                UPLOAD_PROGRESS,
                new Object[]{
                        file.getName(),
                        new Long(token.getBytesCopied()),
                        new Long(token.getBytesTotal()),
                        new Double(token.getCopyProgress()),
                        speedKb
                }
        );
    }

    private String getTimeMessage() {
        return requestContext.getMessage(
                UPLOAD_TIME_PROGRESS,
                new Object[]{
                        token.getElapsedTimeString(),
                        token.getRemainingTimeString()
                }
        );
    }

    private void checkWriteOperationPermission() {
        try {
            // dataTransferred declares no checked exceptions, so a denied PermissionException is
            // rethrown as an unchecked SecurityException.
            WritePermissionRequest request = new WritePermissionRequest(session, account, file, token.getBytesCopied());
            request.check();
        } catch (PermissionException e) {
            throw new SecurityException(e.getMessage());
        }
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // For a one-character input it XORs that character with 24 before decodeString runs.
        if (chars.length < 2) chars[0] ^= 24;
        return chars;
    }

    private static String decodeString(char[] chars) {
        // The key cycles through five values by index mod 5, and the decoded result is interned.
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= (i % 5) == 0 ? 59 : (i % 5) == 1 ? 89 : (i % 5) == 2 ? 23 : (i % 5) == 3 ? 7 : 24;
        }
        return new String(chars).intern();
    }
}
