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

public class CharsetConversionTask extends TransferTask {

    private final InputStream input;
    private final Charset inputCharset;
    private final Charset outputCharset;
    private final int bufferSize;

    public CharsetConversionTask(MessageConnection<FtpMessage> msgConn,
                                 SyncRawConnection rawConn, InputStream sessionIn,
                                 OutputStream sessionOut, OperationService service, OperationContext2 operationContext2,
                                 VirtualFile file, InputStream input, Charset inputCharset,
                                 Charset outputCharset, int bufferSize, OperationListener listener) {
        super(msgConn, rawConn, sessionIn, sessionOut, service, operationContext2, file, listener);
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertNotNull(inputCharset);
        this.inputCharset = inputCharset;
        Parameters.assertNotNull(outputCharset);
        this.outputCharset = outputCharset;
        Parameters.assertGreater(bufferSize, 0L, sizeErrorMessage);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        events.sendStarted(session, resource);
        transferred = 0L;
        
        try {
            Reader reader = new InputStreamReader(EolFilterInputStream.create(input, eolMode), inputCharset);
            CountingOutputStream cos = new CountingOutputStream(dataOut);
            Writer writer = new OutputStreamWriter(cos, outputCharset);
            char[] buffer = new char[bufferSize];
            int charsRead;

            while ((charsRead = reader.read(buffer)) != -1) {
                checkCancelled();
                checkSend(transferred);
                writer.write(buffer, 0, charsRead);
                transferred += charsRead;
            }
            writer.flush();
            StreamUtils.closeQuietly(input);
            events.sendCompleted(session, resource, cos.getBytesWritten());
            listener.onComplete(this);
        }
        catch (TaskCancelledException e) {
            StreamUtils.closeQuietly(input);
            events.sendFailed(session, resource, transferred);
            listener.onInterrupted(this);
        }
        catch (AccessDeniedException e) {
            StreamUtils.closeQuietly(input);
            events.sendFailed(session, resource, transferred);
            listener.onFailed(this);
        }
        catch (Throwable t) {
            StreamUtils.closeQuietly(input);
            events.sendFailed(session, resource, transferred);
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
                    mask = 90;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (84 ^ mask));
            index++;
        } while (index < chars.length);
        sizeErrorMessage = new String(chars).intern();
    }
}
