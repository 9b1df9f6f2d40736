/*
 * Follows one file upload as a TransferListener. The copier calls dataTransferred as data arrives
 * and transferCompleted at the end. Each dataTransferred call dispatches a FileLimitEvent, stores
 * the running total on the shared UploadProgressToken and rechecks write permission for that size.
 * When the whole percentage rises, it also writes a JavaScript call with progress and timing text
 * to the response. On error, transferCompleted writes an error call and dispatches a
 * FileDeleteEvent. UploadMessageHandler reads getTotalBytes and getError afterwards to report the
 * final size.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.transfer.Copier;
import com.elrorio.inet.transfer.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileDeleteEvent;
import com.elrorio.inet.vfs.FileLimitEvent;
import com.elrorio.inet.vfs.FileSizeCheckEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;

import javax.servlet.http.HttpServletResponse;

public class UploadListener implements TransferListener {
    private final Session session;
    private final Account account;
    private final VirtualFile file;

    /**
     * Wraps the servlet response writer. Every call written through it is flushed at once, so the
     * client sees progress while the upload runs.
     */
    private final JavaScriptWriter writer;
    private RequestContext requestContext;
    private UploadProgressToken token;
    private Throwable error;

    /**
     * Holds the last percentage sent. It starts at -1, so the first dataTransferred call sends a
     * message even at 0 percent.
     */
    private int previousPercent;

    public UploadListener(Session session,
                          RequestContext requestContext,
                          ResponseContext responseContext,
                          Account account,
                          VirtualFile file,
                          UploadProgressToken token) throws IOException {

        Assert.notNull(session);
        this.session = session;

        Assert.notNull(requestContext);
        this.requestContext = requestContext;

        HttpServletResponse response = responseContext.getResponse();
        Writer out = response.getWriter();
        writer = new JavaScriptWriter(out, true);

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        Assert.notNull(token);
        this.token = token;
        // Marking the token as copying here is what makes UploadMessageHandler.isUploadInProgress
        // refuse another upload on the same request context.
        this.token.setCopying();

        this.previousPercent = -1;
    }

    /**
     * Returns the byte count stored on the token. After transferCompleted this is the copier's
     * final total.
     */
    public long getTotalBytes() {
        return token.getBytesCopied();
    }

    public Throwable getError() {
        return error;
    }

    /**
     * size goes to the limit event, and total is the running count stored on the token. The
     * permission check that follows reads the token, so the bytes from this call are included.
     */
    public void dataTransferred(Copier copier, long size, long total) {
        FileLimitEvent fullSizeEvent = new FileLimitEvent(session,
                account,
                file,
                size,
                true);
        fullSizeEvent.dispatch();
        token.setBytesCopied(total);
        // A refused size check surfaces here as a SecurityException thrown out of this callback.
        // getErrorMessage maps that type to the permission-denied text.
        checkWriteOperationPermission();

        // only send a message when the percentage has grown
        BigDecimal bd = new BigDecimal(token.getCopyProgress() * 100.0);
        // intValue truncates, so a progress of 0.259 gives 25.9 and a percent of 25. Further calls
        // that stay below 26 send nothing.
        int percent = bd.intValue();
        if (percent > previousPercent) {
            Object[] args = {new Integer(percent), getProgressMessage(), getTimeMessage()};
            writer.writeFunction(strings[1], args);
            writer.flush();
            previousPercent = percent;
        }
    }

    /**
     * previousPercent is reset so reporting starts from scratch. When there is no error, nothing
     * is written to the client here.
     */
    public void transferCompleted(Copier copier, long totalBytes, Throwable error) {
        token.setBytesCopied(totalBytes);
        this.error = error;
        previousPercent = -1;
        
        if (error != null) {
            writer.writeFunction(strings[0], getErrorMessage(error));
            writer.flush();
            FileDeleteEvent fileDeleteEvent = new FileDeleteEvent(session, account, file);
            fileDeleteEvent.dispatch();
        }
    }

    private String getErrorMessage(Throwable error) {
        // Only a SecurityException, the type checkWriteOperationPermission throws, gets the
        // permission-denied key. Every other error gets the I/O key.
        String msgKey = error instanceof SecurityException ? ERROR_PERMISSION_DENIED:ERROR_IO;
        return requestContext.getMessage(msgKey);
    }

    private String getProgressMessage() {
        // The token speed is divided by 1024 for the KB/s text, so a speed of 2048 is shown as
        // 2.0.
        String speed = requestContext.getMessage(SPEED_KB_SEC, new Double(token.getSpeed() / 1024));
        Object[] args = {
                file.getName(),
                new Long(token.getBytesCopied()),
                new Long(token.getBytesTotal()),
                new Double(token.getCopyProgress()),
                speed
        };
        return requestContext.getMessage(UPLOAD_PROGRESS, args);
    }

    private String getTimeMessage() {
        Object[] args = {
                token.getElapsedTimeString(),
                token.getRemainingTimeString()
        };
        return requestContext.getMessage(UPLOAD_TIME_PROGRESS, args);
    }

    /**
     * Turns the checked PermissionException into an unchecked SecurityException so it can leave
     * dataTransferred, which declares no throws clause.
     */
    private void checkWriteOperationPermission() {
        try {
            FileSizeCheckEvent fce = new FileSizeCheckEvent(
                    session,
                    account,
                    file,
                    token.getBytesCopied());
            fce.checkPermission();
        } catch (PermissionException e) {
            throw new SecurityException(e.getMessage());
        }
    }

    private static final String[] strings;

    private static final String ERROR_PERMISSION_DENIED;
    private static final String UPLOAD_PROGRESS;
    private static final String UPLOAD_TIME_PROGRESS;
    private static final String SPEED_KB_SEC;
    private static final String ERROR_IO;

    static {
        ERROR_PERMISSION_DENIED = xorToString(xorToChars(""));
        UPLOAD_TIME_PROGRESS = xorToString(xorToChars(""));
        UPLOAD_PROGRESS = xorToString(xorToChars(""));
        SPEED_KB_SEC = xorToString(xorToChars(""));
        ERROR_IO = xorToString(xorToChars(""));
        strings = new String[]{
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
        };
    }

    /**
     * Only one-character input is changed, by a fixed XOR mask; longer input is returned
     * unchanged.
     */
    private static char[] xorToChars(String key) {
        char[] array = key.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x44;
        }

        return array;
    }

    /**
     * XORs each char in place with a value chosen by its index mod 5, then interns the result.
     */
    private static String xorToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 12;
                    break;
                case 1:
                    num = 8;
                    break;
                case 2:
                    num = 117;
                    break;
                case 3:
                    num = 121;
                    break;
                default:
                    num = 68;
                    break;
            }

            chars[i] ^= num;
        }

        return new String(chars).intern();
    }
}
