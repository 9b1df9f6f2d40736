/*
 * Reports a running upload back to the browser and checks write permission as data arrives. The
 * transfer calls dataTransferred for each chunk and transferCompleted at the end. Both methods
 * update the shared UploadProgressToken and write progress or errors to the response as calls to
 * parent-page JavaScript functions. Each chunk also fires a data-written event and a further-write
 * permission request for the new byte total.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataWrittenEvent;
import com.elrorio.inet.vfs.events.FileWriteAbortedEvent;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.math.BigDecimal;

public class UploadListener implements TransferListener {

    private static final String UPLOAD_PROGRESS = "upload.copy.progress";
    private static final String UPLOAD_TIME_PROGRESS = "upload.time.progress";
    private static final String SPEED_KB_SEC = "speed.kilobyte.sec";
    private static final String ERROR_PERMISSION_DENIED = "error.upload.permission";
    private static final String ERROR_IO = "error.io.transfer";

    private final Session session;
    private final Account account;
    private final VirtualFile file;
    private final JavaScriptWriter writer;
    private RequestContext requestContext;
    private UploadProgressToken token;
    private Throwable error;
    /**
     * This is the last percentage sent to the page; -1 means nothing has been sent yet, so the
     * first chunk is reported even at 0%.
     */
    private int previousPercent;

    public UploadListener(Session session, RequestContext requestContext, ResponseContext response,
                          Account account, VirtualFile file, UploadProgressToken token) throws IOException {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        this.writer = new JavaScriptWriter(response.getResponse().getWriter(), true);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(token);
        this.token = token;
        // The token is marked as copying as soon as the listener is built.
        this.token.setCopying();
        previousPercent = -1;
    }

    public long getTotalBytes() {
        return token.getBytesCopied();
    }

    public Throwable getError() {
        return error;
    }

    public void dataTransferred(TransferStrategy strategy, long delta, long total) {
        new DataWrittenEvent(session, account, file, delta, true).fire();
        token.setBytesCopied(total);
        // This runs after the total is stored, so the request is judged on the bytes copied
        // including this chunk; a denial leaves this method as a SecurityException.
        checkWriteOperationPermission();
        // The fraction is scaled and truncated; for example, 0.4567 becomes 45.67 and then 45.
        int percent = new BigDecimal(token.getCopyProgress() * 100.0).intValue();
        // Only a higher whole percent is written, so many small chunks within one percent produce
        // a single call.
        if (percent > previousPercent) {
            Object[] params = new Object[]{new Integer(percent), getProgressMessage(), getTimeMessage()};
            writer.writeFunction("parent.onProgressUpload", params);
            writer.flush();
            previousPercent = percent;
        }
    }

    public void transferCompleted(TransferStrategy strategy, long total, Throwable error) {
        token.setBytesCopied(total);
        this.error = error;
        // The reset means the next dataTransferred call is reported regardless of the earlier
        // percent.
        previousPercent = -1;
        if (error != null) {
            // A successful transfer writes nothing here; only a failure notifies the page and
            // fires the write-aborted event.
            writer.writeFunction("parent.onErrorUpload", getErrorMessage(error));
            writer.flush();
            new FileWriteAbortedEvent(session, account, file).fire();
        }
    }

    private String getErrorMessage(Throwable error) {
        return requestContext.getMessage(
                (error instanceof SecurityException) ?
                        ERROR_PERMISSION_DENIED :
                        ERROR_IO
        );
    }

    private String getProgressMessage() {
        // The speed is divided by 1024 to show kilobytes per second, then embedded in the progress
        // message.
        String speedMsg = requestContext.getMessage(SPEED_KB_SEC, new Double(token.getSpeed() / 1024L));
        return requestContext.getMessage(
                UPLOAD_PROGRESS,
                new Object[]{
                        file.getName(), new Long(token.getBytesCopied()), new Long(token.getBytesTotal()),
                        new Double(token.getCopyProgress()), speedMsg
                }
        );
    }

    private String getTimeMessage() {
        return requestContext.getMessage(
                UPLOAD_TIME_PROGRESS,
                new Object[]{token.getElapsedTimeString(), token.getRemainingTimeString()}
        );
    }

    private void checkWriteOperationPermission() {
        try {
            new FurtherWritePermissionRequest(session, account, file, token.getBytesCopied()).fire();
        } catch (PermissionException e) {
            throw new SecurityException(e.getMessage());
        }
    }
}
