/*
 * Follows the upload of one file. On each chunk it fires a ThresholdEvent with the chunk size,
 * stores the running total, and then checks write permission against that total. A
 * PermissionException is rethrown as a SecurityException out of dataTransferred. When the transfer
 * ends, the final total and any error are stored for callers to read through getTotalBytes and
 * getError.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.stream.Transfer;
import com.elrorio.inet.stream.TransferListener;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

class UploadListener implements TransferListener {

    private final Session session;
    private final Account account;
    private final VirtualFile file;
    /**
     * Written by both callbacks; the most recent call determines the value.
     */
    private long totalBytes;
    /**
     * Stays null unless transferCompleted receives a non-null error.
     */
    private Throwable error;

    public UploadListener(Session session, Account account, VirtualFile file) {
        // Each argument is asserted non-null before it is stored, so the callbacks can use them
        // without checks.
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

    public void dataTransferred(Transfer src, long lastBytes, long totalBytes) {
        new ThresholdEvent(session, account, file, lastBytes, true).fire();
        // The total is stored before the permission check, so the check sees the cumulative byte
        // count including this chunk.
        this.totalBytes = totalBytes;

        checkOperationPermission();
    }

    public void transferCompleted(Transfer src, long totalBytes, Throwable error) {
        this.totalBytes = totalBytes;
        this.error = error;
    }

    private void checkOperationPermission() {
        try {
            new WritePermissionRequest(session,
                    account,
                    file,
                    totalBytes).check();
        } catch (PermissionException e) {
            // Keeps the permission message. The result is unchecked, so it can leave
            // dataTransferred without a declared exception.
            throw new SecurityException(e.getMessage());
        }
    }
}
