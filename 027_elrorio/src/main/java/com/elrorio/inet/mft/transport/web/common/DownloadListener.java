package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.transfer.TransferAbortedException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

    private final Session session;
    private final TransferLimits limits;
    private final Account account;
    private final VirtualFile file;

    private long totalBytes;
    private Throwable error;

    public DownloadListener(Session session, Account account, VirtualFile file) {
        Assert.notNull(session);
        this.session = session;
        this.limits = WebSessionParameters.getTransferLimits(this.session);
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

    public void dataTransferred(TransferEvent e, long delta, long total) throws TransferAbortedException {
        totalBytes = total;

        try {
            limits.checkDownloadBytes(totalBytes);
        } catch (Exception ex) {
            throw new TransferAbortedException();
        }
    }

    public void transferCompleted(TransferEvent e, long size, Throwable error) { 
        WebSessionParameters.fileDownloaded(session); 
        totalBytes = size;
        this.error = error;

    }
}
