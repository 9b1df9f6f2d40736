/*
 * Streams upload progress to the browser as the transfer runs. Each chunk fires a
 * DataUploadedEvent, records the bytes written in the shared progress token and rechecks write
 * permission for the new size. Whenever the whole-number percentage rises, it writes a JavaScript
 * function call with the percent, a progress text and a time text, then flushes. On completion the
 * final byte count and error are stored; an error is reported through a second function call and
 * followed by a FileRenameEvent2. All texts are localized message keys resolved through the
 * request context.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.StreamTransfer;
import com.elrorio.inet.Notifications.TransferListener;
import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.DataUploadedEvent;
import com.elrorio.inet.vfs.FileRenameEvent2;
import com.elrorio.inet.vfs.FilePermissionCheck;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.math.BigDecimal;

public class UploadListener implements TransferListener {

    private static final String UPLOAD_PROGRESS = decodeXorString(toXorChars(""));
    private static final String UPLOAD_TIME_PROGRESS = decodeXorString(toXorChars(""));
    private static final String SPEED_KB_SEC = decodeXorString(toXorChars(""));
    private static final String ERROR_IO = decodeXorString(toXorChars(""));
    private static final String ERROR_PERMISSION_DENIED = decodeXorString(toXorChars(""));
    private static final String[] strings = {decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))};

    private final Session session;
    private final Account account;
    private final VfsFile file;
    private final JavaScriptWriter writer;
    private RequestContext requestContext;
    private UploadProgressToken token;
    private Throwable error;
    /**
     * Holds the last percentage written; starting at -1 makes even a 0 percent first chunk produce
     * output.
     */
    private int previousPercent;

    public UploadListener(Session session, RequestContext requestContext, ResponseContext responseContext, Account account, VfsFile file, UploadProgressToken token) throws IOException {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        this.writer = new JavaScriptWriter(responseContext.getResponse().getWriter(), true);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(token);
        this.token = token;
        // The token is switched to copying before any data arrives, so progress readers see the
        // upload as started.
        this.token.setCopying();
        this.previousPercent = -1;
    }

    /**
     * Returns the bytes copied so far, as held by the token, not the expected total size.
     */
    public long getTotalBytes() {
        return this.token.getBytesCopied();
    }

    public Throwable getError() {
        return this.error;
    }

    public void dataTransferred(StreamTransfer transfer, long totalBytes, long bytesWritten) {
        (new DataUploadedEvent(this.session, this.account, this.file, totalBytes, true)).fire();
        this.token.setBytesCopied(bytesWritten);
        // Runs after the token update, so the check sees the new size. A denial escapes this
        // callback as a SecurityException, which getErrorMessage later maps to the
        // permission-denied text.
        this.checkWriteOperationPermission();
        // The fraction is scaled to percent and truncated by intValue, so 0.4567 gives 45.
        int currentPercent = (new BigDecimal(this.token.getCopyProgress() * (double) 100L)).intValue();
        // Only a strictly higher percentage writes output, so many small chunks within one percent
        // send a single update.
        if (currentPercent > this.previousPercent) {
            Object[] params = {new Integer(currentPercent), this.getProgressMessage(), this.getTimeMessage()};
            this.writer.writeFunction(strings[0], params);
            this.writer.flush();
            this.previousPercent = currentPercent;
        }
    }

    public void transferCompleted(StreamTransfer transfer, long totalBytes, Throwable error) {
        this.token.setBytesCopied(totalBytes);
        this.error = error;
        // The reset lets a later transfer through this listener report again from 0 percent.
        this.previousPercent = -1;
        // A successful transfer writes nothing here; only an error triggers the error call and the
        // rename event.
        if (error != null) {
            this.writer.writeFunction(strings[1], this.getErrorMessage(error));
            this.writer.flush();
            (new FileRenameEvent2(this.session, this.account, this.file)).fire();
        }
    }

    private String getErrorMessage(Throwable error) {
        // A SecurityException, such as the one thrown by the permission check, selects the
        // permission-denied message, and any other error selects the I/O message.
        return this.requestContext.getMessage(error instanceof SecurityException ? ERROR_PERMISSION_DENIED : ERROR_IO);
    }

    private String getProgressMessage() {
        // The speed is divided by 1024 and formatted into its own message, which is nested as the
        // last argument of the progress message.
        String speedKbSec = this.requestContext.getMessage(SPEED_KB_SEC, new Double(this.token.getSpeed() / 1024L));
        // The arguments are the file name, bytes copied, total bytes, the raw progress fraction
        // and the formatted speed, in the order the message expects.
        return this.requestContext.getMessage(UPLOAD_PROGRESS, new Object[]{this.file.getName(), new Long(this.token.getBytesCopied()), new Long(this.token.getBytesTotal()), new Double(this.token.getCopyProgress()), speedKbSec});
    }

    private String getTimeMessage() {
        return this.requestContext.getMessage(UPLOAD_TIME_PROGRESS, new Object[]{this.token.getElapsedTimeString(), this.token.getRemainingTimeString()});
    }

    /**
     * The quota is checked at the current copied size. PermissionException is rethrown as the
     * unchecked SecurityException because dataTransferred declares no checked exceptions.
     */
    private void checkWriteOperationPermission() {
        try {
            (new FilePermissionCheck(this.session, this.account, this.file, this.token.getBytesCopied())).check();
        } catch (PermissionException e) {
            throw new SecurityException(e.getMessage());
        }
    }

    private static char[] toXorChars(String text) {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 112);
        }
        return chars;
    }

    // Decodes an XOR-masked string literal.
    private static String decodeXorString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            // The key cycles with a period of five over the character index.
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
