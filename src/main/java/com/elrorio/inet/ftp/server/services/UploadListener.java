/*
 * Watches an upload into a virtual file and turns its progress into file-system events and FTP
 * replies. Each chunk fires a DataWrittenEvent and then asks for permission to continue at the new
 * running total; a refusal is raised as SecurityException to the caller of dataTransferred. When
 * the transfer ends it sends one reply chosen from cancellation, error or success, and then fires
 * a FileWrittenEvent.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataWrittenEvent;
import com.elrorio.inet.vfs.events.FileWriteAbortedEvent;
import com.elrorio.inet.vfs.events.FileWrittenEvent;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class UploadListener extends FtpService implements TransferListener {

    /**
     * All four references are required and fixed for the listener's lifetime; showPath only
     * decides whether the success reply carries the file path.
     */
    private final Session session;
    private final Account account;
    private final VirtualFile file;
    private final DataTransfer transfer;
    private final boolean showPath;

    public UploadListener(Session session, Account account, VirtualFile file, DataTransfer transfer, boolean showPath) {
        Assert.notNull(session);
        this.session = session;

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        Assert.notNull(transfer);
        this.transfer = transfer;

        this.showPath = showPath;
    }

    /**
     * The chunk is reported before the check, so a chunk that pushes the total past what is
     * allowed has still been announced as written.
     */
    public void dataTransferred(TransferStrategy strategy, long chunk, long total) {
        new DataWrittenEvent(session, account, file, chunk, true).fire();
        checkOperationPermission(total);
    }

    public void transferCompleted(TransferStrategy strategy, long total, Throwable e) {
        // Cancellation is checked first, so a canceled transfer replies 426 even if an error was
        // also passed, and only this branch fires FileWriteAbortedEvent.
        if (transfer.isCanceled()) {
            new FileWriteAbortedEvent(session, account, file).fire();
            sendReply(session, 426);

        } else if (null != e) {
            sendReply(session, 451);

        } else {
            // 226 when the data connection is to be closed, otherwise 250; with showPath true the
            // reply also carries file.getPath().
            int code = transfer.shouldCloseConnection() ? 226 : 250;
            if (showPath)
                sendReply(session, code, file.getPath());
            else
                sendReply(session, code);
        }

        // Fired in every branch. Success is reported only when no error was passed and the transfer
        // was not canceled.
        new FileWrittenEvent(session, account, file, total, null == e && !transfer.isCanceled()).fire();
    }

    /**
     * The PermissionException is replaced by a SecurityException that keeps neither its message
     * nor its cause.
     */
    private void checkOperationPermission(long size) {
        try {
            new FurtherWritePermissionRequest(session, account, file, size).fire();
        } catch (PermissionException e) {
            throw new SecurityException();
        }
    }
}
