package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;

public class BufferedTransferTask extends AbstractTransferTask {

    private final InputStream source;
    private final int bufferSize;
    private static final String bufferSizeError;

    public BufferedTransferTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, VfsOperations operation, TransferSession operationContext, VirtualFile file, InputStream source, int bufferSize, TaskContext listener) {
        super(messageConnection, rawConnection, input, output, operation, operationContext, file, listener);
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertGreater(bufferSize, 0L, bufferSizeError);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        operation.flushFile(operationContext, file);
        Parameters[] thrown = AbstractTransferTask.getParameters();
        bytesTransferred = 0;
        try {
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = source.read(buffer)) != -1) {
                checkCancelled();
                reportStart(bytesTransferred);
                output.write(buffer, 0, read);
                bytesTransferred += read;
                if (thrown != null) {
                    return;
                }
            }
            output.flush();
            IoUtils.closeQuietly(source);
            operation.recordTransfer(operationContext, file, bytesTransferred);
            listener.transferCompleted(this);
        } catch (CancelledException e) {
            IoUtils.closeQuietly(source);
            operation.setFileSize(operationContext, file, bytesTransferred);
            listener.transferCancelled(this);
        } catch (RemoteOperationException e) {
            IoUtils.closeQuietly(source);
            operation.setFileSize(operationContext, file, bytesTransferred);
            listener.transferRejected(this);
        } catch (Throwable e) {
            IoUtils.closeQuietly(source);
            operation.setFileSize(operationContext, file, bytesTransferred);
            listener.transferFailed(this, e);
        }
    }

    static {
        bufferSizeError = decode("");
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 49;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (41 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
