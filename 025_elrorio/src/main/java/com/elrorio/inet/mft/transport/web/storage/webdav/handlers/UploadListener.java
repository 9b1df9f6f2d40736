package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferMode;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {

    private final MessageLogger operationService;
    private final FileOperation context;
    private final VirtualFile file;
    private Throwable error;

    UploadListener(MessageLogger operationService, FileOperation context, VirtualFile file) {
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
    public void dataTransferred(TransferMode mode, long offset, long bytesTransferred) throws TransferException {
        try {
            operationService.addTransferredBytes(context, bytesTransferred);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    @Override
    public void transferCompleted(TransferMode mode, long position, Throwable error) {
        this.error = error;
        if (error == null) {
            operationService.uploadCompleted(context, file, position);
        } else {
            operationService.uploadFailed(context, file, position);
        }
    }
}
