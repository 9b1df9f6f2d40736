package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.ftp.TransferAbortedException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.util.Assert;

class UploadListener
    implements TransferListener
{

    private final OperationListener operationService;
    private final ServerOperationContext context;
    private final FileSystem2 file;
    private Throwable error;

    UploadListener(OperationListener operationService, ServerOperationContext context, FileSystem2 file)
    {
        Assert.notNull(operationService);
        this.operationService = operationService;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(file);
        this.file = file;
    }

    public Throwable getError()
    {
        return error;
    }

    @Override
    public void dataTransferred(Transfer source, long offset, long dataLength)
        throws TransferAbortedException
    {
        try
        {
            operationService.transferProgress(context, dataLength);
        }
        catch(Exception cause)
        {
            throw new TransferAbortedException();
        }
    }

    @Override
    public void transferCompleted(Transfer source, long dataLength, Throwable cause)
    {
        String requestContext = AbstractMessageHandler.getRequestContext();
        error = cause;
        if(error == null)
        {
            operationService.uploadCompleted(context, file, dataLength);
            if(requestContext == null)
                return;
        }
        operationService.uploadFailed(context, file, dataLength);
    }
}
