package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class ReadFileOperation extends FileOperation implements TransferOperation.Read {

    private final InputStream source;
    private volatile boolean cancelled;
    private volatile long transferredBytes;

    public ReadFileOperation(InputStream source, VirtualFile virtualFile, OperationService operationService
            , OperationContext2 operationContext) throws EventException {
        super(virtualFile, operationService, operationContext);
        this.source = source;
    }

    @Override
    public long transferredBytes() {
        return transferredBytes;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void transfer(OutputStream destination, TransferOperation.Listener listener) throws Exception {
        transferredBytes = 0;
        try {
            processReadStarted();
            listener.onStart(this);
            assertFurtherReadingAllowed(transferredBytes);
            byte[] buffer = new byte[1024];
            int read;
            while (!cancelled && (read = source.read(buffer)) != -1) {
                destination.write(buffer, 0, read);
                transferredBytes += read;
                listener.onProgress(this);
                assertFurtherReadingAllowed(transferredBytes);
            }
            destination.flush();
            StreamUtils.closeQuietly(source);
            processRead(transferredBytes);
            listener.onComplete(this);
        } catch (Exception e) {
            StreamUtils.closeQuietly(source);
            processReadingError(transferredBytes);
            listener.onError(this, e);
            throw e;
        } finally {
            StreamUtils.closeQuietly(source);
            StreamUtils.closeQuietly(destination);
        }
    }
}
