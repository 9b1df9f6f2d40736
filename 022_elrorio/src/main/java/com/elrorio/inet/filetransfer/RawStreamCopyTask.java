package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;

public class RawStreamCopyTask extends TransferTask {

    private final OutputStream output;
    private final int bufferSize;

    public RawStreamCopyTask(MessageConnection<FtpMessage> msgConn, SyncRawConnection rawConn, InputStream sessionIn, OutputStream sessionOut, OperationService service,
                             OperationContext2 operationContext2, VirtualFile file, OutputStream output, int bufferSize, OperationListener listener) {
        super(msgConn, rawConn, sessionIn, sessionOut, service, operationContext2, file, listener);
        Parameters.assertNotNull(output);
        this.output = output;
        Parameters.assertGreater(bufferSize, 0L, sizeErrorMessage);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        events.receiveStarted(session, resource);
        transferred = 0L;

        try {
            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            while ((bytesRead = dataIn.read(buffer)) != -1) {
                checkCancelled();
                checkReceive(transferred);
                output.write(buffer, 0, bytesRead);
                transferred += bytesRead;
            }
            output.flush();
            StreamUtils.closeQuietly(output);
            events.receiveCompleted(session, resource, transferred);
            listener.onComplete(this);
        } catch (TaskCancelledException e) {
            StreamUtils.closeQuietly(output);
            events.receiveFailed(session, resource, transferred);
            listener.onInterrupted(this);
        } catch (AccessDeniedException e) {
            StreamUtils.closeQuietly(output);
            events.receiveFailed(session, resource, transferred);
            listener.onFailed(this);
        } catch (Throwable t) {
            StreamUtils.closeQuietly(output);
            events.receiveFailed(session, resource, transferred);
            listener.onError(this, t);
        }
    }

    private static final String sizeErrorMessage;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (2 ^ mask));
            index++;
        } while (index < chars.length);
        sizeErrorMessage = new String(chars).intern();
    }
}
