package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class ReadFileOperation extends FileOperation implements TransferOperation.Read {
    private final InputStream source;

    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public ReadFileOperation(InputStream source, VfsEntry entry, MessageAuditor auditor, OperationContext2 context) throws OperationException2 {
        super(entry, auditor, context);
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
            processReadStarted();
            listener.onStart(this);
            assertFurtherReadingAllowed(transferredBytes);

            byte[] buffer = new byte[1024];
            int bytes;

            while (!cancelled && (bytes = source.read(buffer)) != -1) {
                sink.write(buffer, 0, bytes);
                transferredBytes += bytes;

                listener.onProgress(this);
                assertFurtherReadingAllowed(transferredBytes);
            }

            sink.flush();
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
            StreamUtils.closeQuietly(sink);
        }
    }
}
