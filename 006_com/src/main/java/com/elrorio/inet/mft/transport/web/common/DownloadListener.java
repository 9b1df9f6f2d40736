package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.FileTransfer;
import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.vfs.Mount;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

    private final VirtualFileOperations operationService;
    private final OperationContext context;
    private final Mount file;
    private long totalBytes;
    private Throwable error;

    public DownloadListener(VirtualFileOperations operationService, OperationContext context, Mount file) {
        Assert.notNull(operationService);
        this.operationService = operationService;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(file);
        this.file = file;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public void dataTransferred(FileTransfer opr, long totalBytesTransferred, long bytesTransferred)
    throws TransferException {
        try {
            operationService.reserveSpace(context, bytesTransferred);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    @Override
    public void transferCompleted(FileTransfer flc, long totalBytesTransferred, Throwable error) {
        this.totalBytes = totalBytesTransferred;
        boolean disabled = WebMsg.isDisabled();
        this.error = error;

        if (error == null) {
            operationService.recordBytesRead(context, file, totalBytesTransferred);
            if (!disabled) {
                return;
            }
        }
        operationService.recordBytesWritten(context, this.file, totalBytesTransferred);
    }
}
