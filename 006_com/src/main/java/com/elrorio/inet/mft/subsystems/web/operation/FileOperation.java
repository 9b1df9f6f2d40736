package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;

import java.util.Map;

public abstract class FileOperation {

    protected static final int BUFFER_SIZE = 1024;

    protected final VirtualFile file;
    protected final UserSession context;

    protected FileOperation(VirtualFile file, UserSession context) {
        Parameters.assertNotNull(file);
        this.file = file;

        Parameters.assertNotNull(context);
        this.context = context;
    }

    public String filename() {
        return file.getName();
    }

    protected void processReadStarted() {
        context.readStarted(file);
    }

    protected void processWriteStarted() {
        context.writeStarted(file);
    }

    protected void assertFurtherReadingAllowed(long bytes) throws WrappedOperationException {
        context.assertReadingAllowed(bytes);
    }

    protected void assertFurtherWritingAllowed(long bytes) throws WrappedOperationException {
        context.assertWritingAllowed(bytes);
    }

    protected void processRead(long count) {
        context.fileRead(file, count);
    }

    protected void processWritten(long count, Map<String, Object> headers) {
        context.fileWritten(file, count, headers);
    }

    protected void processReadingError(long count) {
        context.readingFailed(file, count);
    }

    protected void processWritingError(long count, Map<String, Object> headers) {
        context.writingFailed(file, count, headers);
    }
}
