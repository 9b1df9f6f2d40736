package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class EolTextTransferTask extends TransferTask {

    private final OutputStream output;
    private final Charset inputCharset;
    private final Charset outputCharset;
    private final int bufferSize;

    public EolTextTransferTask(MessageConnection<FtpMessage> msgConn, SyncRawConnection rawConn, InputStream sessionIn, OutputStream sessionOut,
                               OperationService service, OperationContext2 operationContext2, VirtualFile file, OutputStream output, Charset inputCharset,
                               Charset outputCharset, int bufferSize, OperationListener listener) {
        super(msgConn, rawConn, sessionIn, sessionOut, service, operationContext2, file, listener);
        Parameters.assertNotNull(output);
        this.output = output;
        Parameters.assertNotNull(inputCharset);
        this.inputCharset = inputCharset;
        Parameters.assertNotNull(outputCharset);
        this.outputCharset = outputCharset;
        Parameters.assertGreater(bufferSize, 0L, constants[1]);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        events.receiveStarted(session, resource);
        transferred = 0L;

        try {
            Reader reader = new InputStreamReader(new EolFilterInputStream(dataIn, eolMode, EolTextTransferTask.lineSeparator), outputCharset);
            CountingOutputStream cos = new CountingOutputStream(output);
            Writer writer = new OutputStreamWriter(cos, inputCharset);
            char[] buffer = new char[bufferSize];
            int charsRead;

            while ((charsRead = reader.read(buffer)) != -1) {
                checkCancelled();
                checkReceive(transferred);
                writer.write(buffer, 0, charsRead);
                transferred += charsRead;
            }
            writer.flush();
            StreamUtils.closeQuietly(output);
            events.receiveCompleted(session, resource, cos.getBytesWritten());
            listener.onComplete(this);
        }
        catch (TaskCancelledException e) {
            StreamUtils.closeQuietly(output);
            events.receiveFailed(session, resource, transferred);
            listener.onInterrupted(this);
        }
        catch (AccessDeniedException e) {
            StreamUtils.closeQuietly(output);
            events.receiveFailed(session, resource, transferred);
            listener.onFailed(this);
        }
        catch (Throwable t) {
            StreamUtils.closeQuietly(output);
            events.receiveFailed(session, resource, transferred);
            listener.onError(this, t);
        }
    }

    private String lookupSystemProperty() {
        return System.getProperty(constants[0], constants[2]);
    }

    private static final String[] constants;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000e';
        int position = -1;
        // each segment is prefixed by its length, the first one's length is fixed
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (10 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        constants = decoded;
    }
}
