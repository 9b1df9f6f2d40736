package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class AbstractTransferTask implements Runnable {

    protected static final String marker;
    protected static final byte[] crlf;
    protected static final byte[] systemPropertyBytes;

    public final MessageConnection<FtpMessage> messageConnection;
    public final SyncRawConnection rawConnection;
    public final InputStream input;
    public final OutputStream output;

    public final VfsOperations operation;
    public final TransferSession operationContext;
    public final VirtualFile file;

    public final TaskContext listener;

    protected volatile long bytesTransferred;
    protected volatile boolean cancelled;

    protected AbstractTransferTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, VfsOperations operation, TransferSession operationContext, VirtualFile file, TaskContext listener) {
        Parameters.assertNotNull(messageConnection);
        this.messageConnection = messageConnection;
        Parameters[] currentParameters = getParameters();
        Parameters.assertNotNull(rawConnection);
        this.rawConnection = rawConnection;
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertNotNull(output);
        this.output = output;
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        if (currentParameters != null) {
            Parameters.setFlag(!Parameters.getFlag());
        }
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void cancel() {
        cancelled = true;
    }

    protected void checkCancelled() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
    }

    protected void reportProgress(long bytesTransfered) throws RemoteOperationException {
        operation.setTransferLimit(operationContext, bytesTransfered);
    }

    protected void reportStart(long bytesTransfered) throws RemoteOperationException {
        operation.setIdleTimeout(operationContext, bytesTransfered);
    }

    public static void setParameters(Parameters[] array) {
        parameters = array;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;
    static {
        String[] decoded = new String[3];
        setParameters(null);
        // Each chunk is followed by a char holding the length of the next chunk.
        String packed = "";
        int count = 0;
        int chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        marker = decoded[0];
        crlf = new byte[]{13, 10};
        systemPropertyBytes = System.getProperty(decoded[1], decoded[2]).getBytes(StandardCharsets.US_ASCII);
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (30 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
