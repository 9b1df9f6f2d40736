package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.subsystems.web.operation.ReadFileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.InputStream;
import java.io.OutputStream;

class AdHocReadFileOperation extends ReadFileOperation {

    private final String label;
    private final AdHocTransferAdvice advice;
    private final AdHocTransferObject transferObject;
    final AdHocTransferManager manager;

    AdHocReadFileOperation(
            AdHocTransferManager manager,
            InputStream inputStream,
            VirtualFile file,
            OperationService os,
            OperationContext2 operationContext,
            String altLabel,
            AdHocTransferAdvice advice,
            AdHocTransferObject transferObject
    ) throws EventException {
        super(inputStream, file, os, operationContext);
        this.manager = manager;
        this.label = altLabel;
        this.advice = advice;
        this.transferObject = transferObject;
    }

    @Override
    public void transfer(OutputStream os, TransferOperation.Listener listener) throws Exception {
        super.transfer(os, new CompletionListener(this, listener, operationContext));
    }

    static String getLabel(AdHocReadFileOperation operation) {
        return operation.label;
    }

    static AdHocTransferAdvice getAdvice(AdHocReadFileOperation operation) {
        return operation.advice;
    }

    static AdHocTransferObject getTransferObject(AdHocReadFileOperation operation) {
        return operation.transferObject;
    }

    static OperationService getOperationService(AdHocReadFileOperation operation) {
        return operation.operationService;
    }

    static OperationContext2 getOperationContext(AdHocReadFileOperation operation) {
        return operation.operationContext;
    }

    static VirtualFile getFile(AdHocReadFileOperation operation) {
        return operation.file;
    }
}
