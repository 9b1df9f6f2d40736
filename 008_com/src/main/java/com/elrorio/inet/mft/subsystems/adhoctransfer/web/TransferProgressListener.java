package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ftp.transfer.Session;
import com.elrorio.inet.ftp.transfer.TransferAbortedException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocSubsystem;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class TransferProgressListener implements TransferListener {
    private final AdHocSubsystem transferService;
    private final ClientSession file;
    private final String transferId;
    private final VirtualFile target;

    TransferProgressListener(AdHocSubsystem transferService, ClientSession file, String transferId, VirtualFile target) {
        Assert.notNull(transferService);
        this.transferService = transferService;
        Assert.notNull(file);
        this.file = file;
        Assert.isValidString(transferId);
        this.transferId = transferId;
        Assert.notNull(target);
        this.target = target;
    }

    public void dataTransferred(Session session, long dun, long sz) throws TransferAbortedException {
        try {
            transferService.removeFile(file, sz);
        } catch (AdHocTransferException ex) {
            throw new TransferAbortedException();
        }
    }

    public void transferCompleted(Session session, long sz, Throwable th) {
        if (th == null) {
            transferService.recordTransfer(file, transferId, target, sz);
        } else {
            transferService.recordRetrieval(file, transferId, target, sz);
        }
    }

}
