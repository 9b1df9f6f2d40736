package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.Notifications.StreamTransfer;
import com.elrorio.inet.Notifications.TransferListener;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.DownloadRequestEvent;
import com.elrorio.inet.vfs.DataDownloadedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class DownloadListener implements TransferListener {

    private final Session session;
    private final Account account;
    private final VfsFile file;
    private long totalBytes;
    private Throwable error;

    public DownloadListener(Session session, Account account, VfsFile file) {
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

    public void dataTransferred(StreamTransfer transfer, long bytesTransferred, long totalBytes) {
        new DataDownloadedEvent(session, account, file, bytesTransferred, true).fire();
        this.totalBytes = totalBytes;
        checkReadOperationPermission();
    }

    public void transferCompleted(StreamTransfer transfer, long totalBytes, Throwable error) {
        this.totalBytes = totalBytes;
        this.error = error;
    }

    private void checkReadOperationPermission() {
        try {
            new DownloadRequestEvent(session, account, file, totalBytes).checkPermission();
        } catch (PermissionException e) {
            throw new SecurityException(e.getMessage());
        }
    }
}
