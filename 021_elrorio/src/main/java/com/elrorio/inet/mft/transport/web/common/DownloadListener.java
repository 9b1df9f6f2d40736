package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.transfer.TransferListener;
import com.elrorio.inet.transfer.Transfer;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSizeEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.ReadPermissionRequest;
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

    public void dataTransferred(Transfer transfer, long bytes, long totalBytes) {
        new FileSizeEvent(session, account, file, bytes, true).fire();
        this.totalBytes = totalBytes;
        checkReadOperationPermission();
    }

    public void transferCompleted(Transfer transfer, long totalBytes, Throwable error) {
        this.totalBytes = totalBytes;
        this.error = error;
    }

    private void checkReadOperationPermission() {
        try {
            new ReadPermissionRequest(session, account, file, totalBytes).check();
        }
        catch (PermissionException e) {
            throw new SecurityException(e.getMessage());
        }
    }


}
