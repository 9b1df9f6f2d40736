package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WriteImageFileOperation extends FileOperation implements TransferOperation.Write {

    private static final int BUFFER_SIZE = 1024;
    private static final int STREAM_BUFFER_SIZE = 256 * BUFFER_SIZE;

    private final Map<String, Object> eventAttributes;

    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteImageFileOperation(VirtualFile file, FileSystemOperations operationService, ClientSession2 operationContext, Map<String, Object> eventAttributes) {
        super(file, operationService, operationContext);
        this.eventAttributes = eventAttributes;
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
    public void transfer(InputStream from, TransferOperation.Listener listener) throws Exception {
        OutputStream to = null;
        transferredBytes = 0;
        try {
            processWriteStarted();
            listener.onStart(this);

            to = operationService.openOutputStream(operationContext, file, 0L, true, false);
            to = new BufferedOutputStream(to, STREAM_BUFFER_SIZE);

            byte[] buf = new byte[BUFFER_SIZE];
            while (!cancelled) {
                int read = from.read(buf);
                if (read == -1) {
                    break;
                }

                assertFurtherWritingAllowed(transferredBytes);

                to.write(buf, 0, read);
                transferredBytes += read;
                listener.onProgress(this);
            }

            to.flush();

            StreamUtils.closeQuietly(to);

            processWritten(transferredBytes, eventAttributes);
            listener.onComplete(this);
        } catch (Exception e) {
            StreamUtils.closeQuietly(to);

            processWritingError(transferredBytes, eventAttributes);

            listener.onError(this, e);
            throw e;
        } finally {
            StreamUtils.closeQuietly(to);
            StreamUtils.closeQuietly(from);
        }
    }

}
