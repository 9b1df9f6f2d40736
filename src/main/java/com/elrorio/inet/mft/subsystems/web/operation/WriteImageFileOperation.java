/*
 * Writes an input stream into a virtual file through VfsOperations and reports progress to a
 * listener and to the FileOperation lifecycle hooks. transfer resets the byte count, signals the
 * start, opens the file for writing and copies in 1024-byte reads through a larger output buffer.
 * It ends with processWritten and onComplete, or, on any exception, with processWritingError and
 * onError before rethrowing. cancel and transferredBytes can be called from other threads, and
 * both fields are volatile so those threads see updates.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WriteImageFileOperation extends FileOperation
        implements TransferOperation.Write {

    private static final int BUFFER_SIZE = 1024;
    /**
     * 1024 * 256 gives a 262144-byte output buffer, so many reads are collected before data
     * reaches the file stream.
     */
    private static final int STREAM_BUFFER_SIZE = BUFFER_SIZE * 256;

    private final Map<String, Object> eventAttributes;
    /**
     * Written only inside transfer and read through transferredBytes().
     */
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteImageFileOperation(final VirtualFile file,
                                   final VfsOperations operationService,
                                   final TransferSession operationContext,
                                   final Map<String, Object> eventAttributes
    ) {
        super(file, operationService, operationContext);
        this.eventAttributes = eventAttributes;
    }

    @Override
    public long transferredBytes() {
        return transferredBytes;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void transfer(final InputStream inputStream,
                         final TransferOperation.Listener listener
    ) throws Exception {

        OutputStream os = null;
        // Reset at the start so a reused operation reports counts from zero.
        transferredBytes = 0;
        try {
            processWriteStarted();
            listener.onStart(this);

            // Opened after the start hooks, so a failure here still reaches the error path with
            // zero bytes reported.
            os = operationService.openFileForWrite(
                    operationContext,
                    file,
                    0L,
                    true,
                    false
            );

            os = new BufferedOutputStream(os, STREAM_BUFFER_SIZE);

            final byte[] buffer = new byte[BUFFER_SIZE];
            int readBytes;
            // Cancellation is checked before each read, so the loop ends at most one buffer after
            // cancel is called. A cancelled transfer then leaves the loop normally and is reported
            // through processWritten and onComplete with the bytes written so far.
            while (!cancelled && (readBytes = inputStream.read(buffer)) != -1) {
                // The check sees the count before this buffer is added; for example, after 3072
                // bytes the next 1024 are checked against 3072.
                assertFurtherWritingAllowed(transferredBytes);

                os.write(buffer, 0, readBytes);
                transferredBytes += readBytes;

                listener.onProgress(this);
            }

            // Flushed and closed before processWritten, so buffered data is written out before
            // completion is reported.
            os.flush();
            IoUtils.closeQuietly(os);

            processWritten(transferredBytes, eventAttributes);
            listener.onComplete(this);
        } catch (final Exception e) {
            // The stream is closed before the error hooks and listener run.
            IoUtils.closeQuietly(os);
            processWritingError(transferredBytes, eventAttributes);
            listener.onError(this, e);
            throw e;
        } finally {
            IoUtils.closeQuietly(os);
            // The input stream is closed in every outcome, so callers cannot read from it after
            // transfer returns.
            IoUtils.closeQuietly(inputStream);
        }
    }
}
