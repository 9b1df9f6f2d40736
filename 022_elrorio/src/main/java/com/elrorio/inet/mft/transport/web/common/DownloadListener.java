package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {

    private final OperationService operationService;
    private final OperationContext context;
    private final VirtualFile file;

    private long totalBytes;
    private Throwable error;

    public DownloadListener(OperationService operationService, OperationContext context, VirtualFile file) {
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
    public void dataTransferred(Transfer source, long diff, long total) throws TransferException {
        try {
            operationService.updateProgress(context, total);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    @Override
    public void transferCompleted(Transfer source, long total, Throwable t) {
        totalBytes = total;
        error = t;
        if (t == null) {
            operationService.downloadCompleted(context, file, total);
        } else {
            operationService.downloadFailed(context, file, total);
        }
    }
}
