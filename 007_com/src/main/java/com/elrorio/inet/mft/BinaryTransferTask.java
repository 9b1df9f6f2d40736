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

/**
 * The purpose of this task is to read all bytes from one stream and write them to another.
 */
public class BinaryTransferTask extends AbstractTransferTask {

    private final OutputStream output;
    private final int bufferSize;
    private static final String argMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // decodes the obfuscated literal in place
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (116 ^ mask));
            index++;
        } while (index < chars.length);
        argMessage = new String(chars).intern();
    }

    public BinaryTransferTask(MessageConnection<FtpMessage> connection, SyncRawConnection source, InputStream input,
                              OutputStream output, VfsOperations operations, TransferSession operation,
                              VirtualFile fileSystem, OutputStream target, int bufferSize, TaskContext context) {
        super(connection, source, input, output, operations, operation, fileSystem, context);

        Parameters.assertNotNull(target);
        this.output = target;

        Parameters.assertGreater(bufferSize, 0L, argMessage);

        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        operations.downloadStarted(session, fileSystem);
        Parameters[] dc = getParameters();

        bytesTransferred = 0;

        try {
            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            while ((bytesRead = input.read(buffer)) != -1) {
                try {
                    checkCancelled();
                    reportProgress(bytesTransferred);
                    output.write(buffer, 0, bytesRead);
                    bytesTransferred += bytesRead;
                    if (dc != null) {
                        return;
                    }
                } catch (CancelledException e) {
                    throw unwrap(e);
                }
            }
            output.flush();
            IoUtils.closeQuietly(output);
            operations.downloadCompleted(session, fileSystem, bytesTransferred);
            context.onCompleted(this);

        } catch (CancelledException e) {
            IoUtils.closeQuietly(output);
            operations.downloadFailed(session, fileSystem, bytesTransferred);
            context.onCancelled(this);
        } catch (RemoteOperationException e) {
            IoUtils.closeQuietly(output);
            operations.downloadFailed(session, fileSystem, bytesTransferred);
            context.onRemoteError(this);
        } catch (Throwable t) {
            IoUtils.closeQuietly(output);
            operations.downloadFailed(session, fileSystem, bytesTransferred);
            context.onError(this, t);
        }
    }

    private static CancelledException unwrap(CancelledException e) {
        return e;
    }
}
