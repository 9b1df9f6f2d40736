package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {

    private final FileSystemOperations operationService;
    private final ClientSession2 context;
    private final VirtualFile file;
    private Throwable error;

    UploadListener(FileSystemOperations operationService, ClientSession2 context, VirtualFile file) {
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
    public void dataTransferred(TransferMode2 mode, long currentPosition, long bytes) throws TransferException {
        try {
            operationService.setUploadLimit(context, bytes);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    @Override
    public void transferCompleted(TransferMode2 mode, long transferredBytes, Throwable error) {
        this.error = error;
        if (error == null) {
            operationService.setFileModified(context, file, transferredBytes);
        } else {
            operationService.setFileSize(context, file, transferredBytes);
        }
    }

}
