/*
 * Tracks the download of one virtual file. For each chunk the transfer reports, it fires a
 * data-read event and then asks whether further reading is allowed, given the running total. The
 * final byte count and any error passed to transferCompleted are kept for the caller to read once
 * the transfer ends.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DataReadEvent;
import com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class DownloadListener implements TransferListener {

    private final Session session;
    private final Account account;
    private final VirtualFile file;
    private long totalBytes;
    private Throwable error;


    public DownloadListener(Session session, Account account, VirtualFile file) {
        Assert.notNull(session);
        this.session = session;

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Throwable getError() {
        return error;
    }

    public void dataTransferred(TransferStrategy source, long bytes, long total) {

        new DataReadEvent(session, account, file, bytes, true).fire();

        // The total is stored before the check, so the permission request sees every byte read so
        // far, this chunk included.
        this.totalBytes = total;
        checkReadOperationPermission();
    }

    public void transferCompleted(TransferStrategy source, long totalBytes, Throwable error) {

        this.totalBytes = totalBytes;
        this.error = error;
    }


    private void checkReadOperationPermission() {

        try {
            new FurtherReadPermissionRequest(session, account, file, totalBytes).fire();
        } catch (PermissionException e) {
            // A denial is rethrown as an unchecked SecurityException so it can leave
            // dataTransferred, which declares no checked exceptions.
            throw new SecurityException(e.getMessage());
        }
    }
}
