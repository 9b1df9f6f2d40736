package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.Interrupts;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {

    private final VfsOperations operationService;
    private final TransferSession context;

    private Throwable error;
    private final VirtualFile file;

    UploadListener(VfsOperations operationService, TransferSession context, VirtualFile file) {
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

    @Override
    public void dataTransferred(TransferMode2 mode, long start, long count) throws Interrupts {
        try {
            operationService.setTransferLimit(context, count);
        } catch (Exception e) {
            throw new Interrupts();
        }
    }

    @Override
    public void transferCompleted(TransferMode2 mode, long count, Throwable error) {
        this.error = error;
        if (error == null) {
            operationService.uploadCompleted(context, file, count);
        } else {
            operationService.uploadFailed(context, file, count);
        }
    }
}
