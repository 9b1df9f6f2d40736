package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.Parameters;

import java.util.Map;

public abstract class FileOperation {

    protected static final int BUFFER_SIZE = 1024;

    protected final MessageAuditor operationService;
    protected final OperationContext2 operationContext;
    protected final VfsEntry file;

    protected FileOperation(VfsEntry file
            , MessageAuditor operationService
            , OperationContext2 context) {

        Parameters.assertNotNull(file);
        this.file = file;

        Parameters.assertNotNull(operationService);
        this.operationService = operationService;

        Parameters.assertNotNull(context);
        this.operationContext = context;

    }

    public String filename() {
        return file.getName();
    }

    protected void processReadStarted() {
        operationService.onReadStarted(operationContext, file);
    }

    protected void processWriteStarted() {
        operationService.onWriteStarted(operationContext, file);
    }

    protected void assertFurtherReadingAllowed(long length) throws AccessDeniedException {
        operationService.assertReadingAllowed(operationContext, length);
    }

    protected void assertFurtherWritingAllowed(long length) throws AccessDeniedException {
        operationService.assertWritingAllowed(operationContext, length);
    }

    protected void processRead(long length) {
        operationService.onRead(operationContext, file, length);
    }

    protected void processWritten(long length, Map<String, Object> extraParameters) {
        operationService.onWritten(operationContext, file, length, extraParameters);
    }

    protected void processReadingError(long length) {
        operationService.onReadingError(operationContext, file, length);
    }

    protected void processWritingError(long length, Map<String, Object> extraParameters) {
        operationService.onWritingError(operationContext, file, length, extraParameters);
    }

}
