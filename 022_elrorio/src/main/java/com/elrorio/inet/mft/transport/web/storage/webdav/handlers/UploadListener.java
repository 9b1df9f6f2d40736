package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {

    private final OperationService operationService;
    private final OperationContext2 context;
    private final VirtualFile file;
    private Throwable error;

    UploadListener(OperationService operationService, OperationContext2 context, VirtualFile file) {
        Assert.notNull(operationService);
        this.operationService = operationService;

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(file);
        this.file = file;
    }

    public Throwable getError() {
        return error;
    }

    public void dataTransferred(Transfer transfer, long offset, long totalTransfered)
            throws TransferException {
        try {
            operationService.dataTransferred(context, totalTransfered);
        } catch (Exception operationError) {
            throw new TransferException();
        }
    }

    public void transferCompleted(Transfer transfer, long transfered, Throwable error) {
        this.error = error;
        if (error == null) {
            operationService.uploadCompleted(context, file, transfered);
        } else {
            operationService.uploadFailed(context, file, transfered);
        }
    }
}
