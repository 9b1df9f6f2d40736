package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.filetransfer.TransferCancelledException;

public class OutputPumpTask extends AbstractTransfer {
    private final OutputStream sink;
    private final int bufferSize;
    private static final String bufferSizeError;

    static {
        // decodes the packed string constant
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            chars[j] ^= 22 ^ "$\u0014cDYKs".charAt(j % "$\u0014cDYKs".length());
            j++;
        } while (j < chars.length);
        bufferSizeError = new String(chars).intern();
    }

    public OutputPumpTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, VirtualFileOperations operation, OperationContext context, VirtualFile target, OutputStream sink, int bufferSize, OperationListener listener) {
        super(messageConnection, rawConnection, input, output, operation, context, target, listener);
        Parameters.assertNotNull(sink);
        this.sink = sink;
        Parameters.assertGreater((long) bufferSize, 0L, bufferSizeError);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        operation.fileOpened(context, target);
        boolean initialized = isInitialized();
        bytesTransferred = 0L;
        try {
            byte[] bytes = new byte[bufferSize];
            int length;
            while ((length = input.read(bytes)) != -1) {
                checkCancelled();
                reportStart(bytesTransferred);
                sink.write(bytes, 0, length);
                bytesTransferred += length;
                if (initialized) {
                    return;
                }
            }
            sink.flush();
            IoUtils.closeQuietly(sink);
            operation.transferProgress(context, target, bytesTransferred);
            listener.onTransferCompleted(this);
        } catch (TransferCancelledException e) {
            IoUtils.closeQuietly(sink);
            operation.transferCompleted(context, target, bytesTransferred);
            listener.onTransferCancelled(this);
        } catch (OperationException e) {
            IoUtils.closeQuietly(sink);
            operation.transferCompleted(context, target, bytesTransferred);
            listener.onTransferRejected(this);
        } catch (Throwable t) {
            IoUtils.closeQuietly(sink);
            operation.transferCompleted(context, target, bytesTransferred);
            listener.onTransferFailed(this, t);
        }
    }
}
