package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionAbortException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class ReadFileOperation extends FileOperation implements TransferOperation.Read {
    private volatile long transferredBytes;
    private volatile boolean cancelled;
    private final InputStream source;

    public ReadFileOperation(InputStream source, VfsFile file, UserSession session) throws SessionAbortException {
        super(file, session);
        this.source = source;
    }

    @Override
    public long transferredBytes() {
        return this.transferredBytes;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void transfer(OutputStream data, TransferOperation.Listener transferListener) throws Exception {
        int[] flags = OperationException.getFlags();
        try {
            this.transferredBytes = 0L;

            processReadStarted();
            transferListener.onStart(this);

            assertFurtherReadingAllowed(transferredBytes);

            byte[] block = new byte[1024];

            int len;

            do {
                if (this.cancelled) {
                    break;
                }
                if (flags != null) {
                    return;
                }
                len = source.read(block);
                if (len != -1) {
                    data.write(block, 0, len);
                    this.transferredBytes += len;

                    transferListener.onProgress(this);
                    assertFurtherReadingAllowed(transferredBytes);
                }
            } while (len != -1);

            data.flush();
            StreamUtils.closeQuietly(source);

            processRead(transferredBytes);
            transferListener.onComplete(this);
        } catch (Exception e) {
            StreamUtils.closeQuietly(source);
            processReadingError(transferredBytes);
            transferListener.onError(this, e);
            throw e;
        } finally {
            StreamUtils.closeQuietly(source);
            StreamUtils.closeQuietly(data);
        }
    }
}
