package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {
    private final MessageTracer operationService;
    private final OperationContext2 context;
    private final VirtualFile file;

    private Throwable error;

    UploadListener(MessageTracer operationService, OperationContext2 context, VirtualFile file) {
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
    public void dataTransferred(TransferEvent evt, long pos, long offset) throws TransferException {
        try {
            operationService.updateTransferred(context, offset);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    @Override
    public void transferCompleted(TransferEvent evt, long size, Throwable rootCause) {
        int flag = AbstractMessageHandler.getFlagCode();
        error = rootCause;
        if (rootCause == null) {
            operationService.uploadCompleted(context, file, size);
            if (flag == 0) {
                return;
            }
        }
        operationService.uploadFailed(context, file, size);
    }
}
