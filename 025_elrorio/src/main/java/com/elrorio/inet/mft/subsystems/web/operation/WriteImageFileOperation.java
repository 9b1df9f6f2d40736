/*
 * Copies an input stream into a virtual file in 1024-byte reads through a buffered output stream,
 * reporting start, progress, completion or error both to a listener and to the FileOperation event
 * hooks. processWriteStarted and onStart run before the destination is opened. transferredBytes
 * and cancelled are volatile, so another thread can poll progress or call cancel while transfer
 * runs. The source stream is closed in the finally block on every exit.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WriteImageFileOperation extends FileOperation implements TransferOperation.Write {

    private static final int BUFFER_SIZE = 1024;
    /**
     * 256 * 1024 = 262144 bytes are buffered before data reaches the underlying stream.
     */
    private static final int STREAM_BUFFER_SIZE = 256 * BUFFER_SIZE;

    private final Map<String, Object> eventAttributes;
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteImageFileOperation(VirtualFile file,
                                   MessageLogger messageLogger,
                                   OperationService operationService,
                                   Map<String, Object> eventAttributes) {
        super(file, messageLogger, operationService);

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
    public void transfer(InputStream source, TransferOperation.Listener listener) throws Exception {
        transferredBytes = 0;
        OutputStream destination = null;
        // The pending message is read once, so a change made during the copy has no effect. When
        // it is non-null the loop stops before the first read, and the flush, close,
        // processWritten and onComplete steps are skipped.
        String pending = Validator.ValidationException.getPendingMessage();
        // set when a pending message stops the copy; the destination is then left untouched
        boolean abandoned = false;
        try {
            try {
                processWriteStarted();
                listener.onStart(this);
                destination = new BufferedOutputStream(
                        operationService.openOutputStream(operationContext, file, 0, true, false), STREAM_BUFFER_SIZE);
                byte[] buffer = new byte[BUFFER_SIZE];
                // Cancel is only seen between chunks, and a cancelled copy leaves the loop
                // normally: the partial data is flushed and reported through processWritten and
                // onComplete.
                while (!cancelled) {
                    if (pending != null) {
                        abandoned = true;
                        break;
                    }
                    int n = source.read(buffer);
                    if (n != -1) {
                        // The check receives the count before this chunk is added; for example,
                        // after three chunks it is given 3072, and only then is a fourth 1024-byte
                        // chunk written.
                        assertFurtherWritingAllowed(transferredBytes);
                        destination.write(buffer, 0, n);
                        transferredBytes += n;
                        listener.onProgress(this);
                    } else {
                        break;
                    }
                }
                if (!abandoned) {
                    destination.flush();
                    StreamUtils.closeQuietly(destination);
                    processWritten(transferredBytes, eventAttributes);
                    listener.onComplete(this);
                }
            } catch (Exception e) {
                // On failure the destination is closed and processWritingError gets the bytes
                // written so far; then the listener is told and the original exception is
                // rethrown.
                StreamUtils.closeQuietly(destination);
                processWritingError(transferredBytes, eventAttributes);
                listener.onError(this, e);
                throw e;
            }
        } finally {
            // This also runs when a Throwable that is not an Exception skips the catch block; when
            // abandoned is set, the destination stays open here too.
            if (!abandoned) {
                StreamUtils.closeQuietly(destination);
            }
            StreamUtils.closeQuietly(source);
        }
    }
}
