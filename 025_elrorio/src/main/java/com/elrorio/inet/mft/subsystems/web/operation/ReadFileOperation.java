package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationInitException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class ReadFileOperation extends FileOperation implements TransferOperation.Read {

    private final InputStream source;
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public ReadFileOperation(InputStream source, VirtualFile vf, MessageLogger l, OperationContext p) throws OperationInitException {
        super(vf, l, p);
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
        String pending = Validator.ValidationException.getPendingMessage();
        transferredBytes = 0L;
        try {
            processReadStarted();
            listener.onStart(this);

            assertFurtherReadingAllowed(transferredBytes);
            byte[] buffer = new byte[1024];
            int b;
            while (!cancelled) {
                // when set, the streams are only closed, without completing the read
                if (pending != null) {
                    return;
                }
                if ((b = source.read(buffer)) == -1) {
                    break;
                }
                destination.write(buffer, 0, b);
                transferredBytes += b;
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
