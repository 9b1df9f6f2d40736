package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WriteImageFileOperation extends FileOperation implements TransferOperation.Write {

    private static final int BUFFER_SIZE = 1024;
    private static final int STREAM_BUFFER_SIZE = 262144;

    private final Map<String, Object> eventAttributes;
    private volatile long transferredBytes;
    private volatile boolean cancelled;

    public WriteImageFileOperation(VirtualFile file, Map<String, Object> eventAttributes, UserSession session) {
        super(file, session);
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
    public void transfer(InputStream in, TransferOperation.Listener listener) throws Exception {
        OutputStream access = null;

        boolean disabled = OperationException.isDisabled();
        transferredBytes = 0;
        try {
            processWriteStarted();
            listener.onStart(this);

            access = context.openOutputStream(file, 0, true, false);
            access = new BufferedOutputStream(access, STREAM_BUFFER_SIZE);

            byte[] buffer = new byte[BUFFER_SIZE];

            int read;
            while (!cancelled) {
                if (disabled) {
                    return;
                }
                if ((read = in.read(buffer)) == -1) {
                    break;
                }
                try {
                    assertFurtherWritingAllowed(transferredBytes);

                    access.write(buffer, 0, read);
                    transferredBytes += read;
                    listener.onProgress(this);
                } catch (Exception e) {
                    throw e;
                }
            }
            access.flush();
            StreamUtils.closeQuietly(access);
            processWritten(transferredBytes, eventAttributes);
            listener.onComplete(this);
        } catch (Exception e) {
            StreamUtils.closeQuietly(access);
            processWritingError(transferredBytes, eventAttributes);
            listener.onError(this, e);
            throw e;
        } finally {
            StreamUtils.closeQuietly(access);
            StreamUtils.closeQuietly(in);
        }
    }
}
