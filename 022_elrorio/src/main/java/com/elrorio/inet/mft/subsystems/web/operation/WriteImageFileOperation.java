/*
 * Copies an input stream into a virtual file through the operation service, counting the bytes and
 * reporting start, progress, completion or error to a listener. transfer reads 1 KB chunks into a
 * 256 KB buffered output until the end of the stream or until cancel sets the volatile flag. The
 * volatile fields let transferredBytes be polled, and cancel be called, outside the transferring
 * thread.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.FileOperationContext;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WriteImageFileOperation extends FileOperation implements TransferOperation.Write {

    private static final int BUFFER_SIZE = 1024;
    private static final int STREAM_BUFFER_SIZE = 256 * 1024;

    private final Map<String, Object> eventAttributes;

    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteImageFileOperation(VirtualFile file, OperationService operationService, FileOperationContext operationContext, Map<String, Object> eventAttributes) {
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
    public void transfer(InputStream inputStream, TransferOperation.Listener listener) throws Exception {
        OutputStream outputStream = null;
        this.transferredBytes = 0;
        try {
            processWriteStarted();
            listener.onStart(this);

            outputStream = operationService.openOutputStream(operationContext, this.file, 0, true, false);
            outputStream = new BufferedOutputStream(outputStream, STREAM_BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            // Cancellation is checked only before each read, so a cancelled transfer stops after
            // its current chunk. It then still flushes and reports completion rather than an
            // error.
            for (int readBytes; !cancelled; ) {
                readBytes = inputStream.read(buffer);
                if (readBytes == -1) {
                    break;
                }
                // The check sees the count before this chunk. For example, with 1024 bytes already
                // written, the next 1024-byte chunk is tested against 1024, not 2048.
                assertFurtherWritingAllowed(transferredBytes);
                outputStream.write(buffer, 0, readBytes);
                transferredBytes += readBytes;
                listener.onProgress(this);
            }
            outputStream.flush();
            StreamUtils.closeQuietly(outputStream);

            processWritten(transferredBytes, eventAttributes);
            listener.onComplete(this);
        } catch (Exception ex) {
            StreamUtils.closeQuietly(outputStream);
            processWritingError(transferredBytes, eventAttributes);
            listener.onError(this, ex);
            throw ex;
        } finally {
            // Both streams are closed in every case, including the input stream supplied by the
            // caller. On the normal path the output is closed a second time here.
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);

        }
    }

}
