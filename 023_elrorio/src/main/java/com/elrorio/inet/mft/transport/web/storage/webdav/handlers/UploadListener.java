/*
 * Watches one upload stream for a single file in a session and account. Each progress callback
 * fires a DataUploadedEvent for the chunk, stores the running total, and runs FilePermissionCheck
 * against that total. If the check refuses, a SecurityException is thrown out of the callback into
 * the StreamTransfer that called it. transferCompleted records the final total and any throwable,
 * which the caller reads afterwards through getTotalBytes and getError.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamTransfer;
import com.elrorio.inet.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataUploadedEvent;
import com.elrorio.inet.vfs.FilePermissionCheck;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

class UploadListener implements TransferListener {

    private final Session session;

    private final Account account;

    private final VfsFile file;

    /**
     * Running byte count as last reported by the transfer; it stays 0 until the first callback.
     */
    private long totalBytes;

    /**
     * Holds the throwable passed to transferCompleted, or null if none was passed.
     */
    private Throwable error;


    /**
     * All three arguments must be non-null; Assert rejects null before each field is set.
     */
    public UploadListener(Session session, Account account, VfsFile file) {

        Assert.notNull(session);
        this.session = session;

        Assert.notNull(file);
        this.file = file;

        Assert.notNull(account);
        this.account = account;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Throwable getError() {
        return error;
    }

    public void dataTransferred(StreamTransfer evt, long nTransferedBytes, long nTotalTransferedBytes) {
        // The event is fired before the total is updated and before the check, so a chunk is
        // announced even if the check then rejects it.
        new DataUploadedEvent(session, account, file, nTransferedBytes, true).fire();
        totalBytes = nTotalTransferedBytes;
        checkOperationPermission();
    }

    public void transferCompleted(StreamTransfer evt, long nTotalTransferedBytes, Throwable t) {
        totalBytes = nTotalTransferedBytes;
        error = t;
    }

    private void checkOperationPermission() {
        try {
            // Checks the cumulative total, not the chunk size; for example, chunks of 100 and 50
            // bytes are checked at 100 and then at 150.
            new FilePermissionCheck(session, account, file, totalBytes).check();
        } catch (PermissionException e) {
            // Converted to an unchecked exception so it can leave dataTransferred, whose signature
            // declares none.
            throw new SecurityException(e.getMessage());
        }
    }

}
