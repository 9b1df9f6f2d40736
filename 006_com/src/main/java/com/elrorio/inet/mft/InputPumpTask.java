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

public class InputPumpTask extends AbstractTransfer {
    private final InputStream source;
    private final int bufferSize;
    private static final String bufferSizeError;

    static {
        // decodes the packed string constant
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            chars[j] ^= 71 ^ "Is6\"\u0006\u000b:".charAt(j % "Is6\"\u0006\u000b:".length());
            j++;
        } while (j < chars.length);
        bufferSizeError = new String(chars).intern();
    }

    public InputPumpTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, VirtualFileOperations operation, OperationContext context, VirtualFile target, InputStream source, int bufferSize, OperationListener listener) {
        super(messageConnection, rawConnection, input, output, operation, context, target, listener);
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater((long) bufferSize, 0L, bufferSizeError);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        operation.fileClosed(context, target);
        boolean notInitialized = isNotInitialized();
        bytesTransferred = 0L;
        try {
            byte[] bytes = new byte[bufferSize];
            int length;
            while ((length = source.read(bytes)) != -1) {
                checkCancelled();
                reportProgress(bytesTransferred);
                output.write(bytes, 0, length);
                bytesTransferred += length;
                if (!notInitialized) {
                    return;
                }
            }
            output.flush();
            IoUtils.closeQuietly(source);
            operation.recordBytesRead(context, target, bytesTransferred);
            listener.onTransferCompleted(this);
        } catch (TransferCancelledException e) {
            IoUtils.closeQuietly(source);
            operation.recordBytesWritten(context, target, bytesTransferred);
            listener.onTransferCancelled(this);
        } catch (OperationException e) {
            IoUtils.closeQuietly(source);
            operation.recordBytesWritten(context, target, bytesTransferred);
            listener.onTransferRejected(this);
        } catch (Throwable t) {
            IoUtils.closeQuietly(source);
            operation.recordBytesWritten(context, target, bytesTransferred);
            listener.onTransferFailed(this, t);
        }
    }
}
