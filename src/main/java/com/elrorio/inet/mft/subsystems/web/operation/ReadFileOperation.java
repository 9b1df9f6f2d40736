package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class ReadFileOperation extends FileOperation implements TransferOperation.Read {
    private final InputStream source;
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public ReadFileOperation(InputStream source, VirtualFile file, VfsOperations operationService,
                             TransferSession operationContext) throws OperationException2 {
        super(file, operationService, operationContext);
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
    public void transfer(OutputStream sink, TransferOperation.Listener listener) throws Exception {
        transferredBytes = 0;

        try {
            try {
                processReadStarted();
                listener.onStart(this);
                assertFurtherReadingAllowed(transferredBytes);
                byte[] bytes = new byte[BUFFER_SIZE];
                int read;
                while (!cancelled && (read = source.read(bytes)) != -1) {
                    sink.write(bytes, 0, read);
                    transferredBytes += read;
                    listener.onProgress(this);

                    assertFurtherReadingAllowed(transferredBytes);
                }
                sink.flush();
                IoUtils.closeQuietly(source);
                processRead(transferredBytes);
                listener.onComplete(this);
            } catch (Exception e) {
                IoUtils.closeQuietly(source);
                processReadingError(transferredBytes);
                listener.onError(this, e);
                throw e;
            }
        } finally {
            IoUtils.closeQuietly(source);
            IoUtils.closeQuietly(sink);
        }
    }
}
