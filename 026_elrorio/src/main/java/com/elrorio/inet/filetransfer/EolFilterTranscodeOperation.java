package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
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
import com.elrorio.filetransfer.TransferCancelledException;

public class EolFilterTranscodeOperation extends BaseTransferTask {

    private final OutputStream output;
    private final Charset sourceCharset;
    private final Charset targetCharset;
    private final int chunkSize;

    public EolFilterTranscodeOperation(MessageConnection<FtpMessage> connection, SyncRawConnection syncRawConnection,
                                       InputStream controlInputStream, OutputStream controlOutputStream, MessageTracer messageTracer,
                                       OperationContext2 context, com.elrorio.inet.vfs.VirtualFile file, OutputStream output,
                                       Charset sourceCharset, Charset targetCharset, int chunkSize, TransferListener listener) {

        super(connection, syncRawConnection, controlInputStream, controlOutputStream, messageTracer, context, file, listener);

        Parameters.assertNotNull(output);
        this.output = output;

        Parameters.assertNotNull(sourceCharset);
        this.sourceCharset = sourceCharset;

        Parameters.assertNotNull(targetCharset);
        this.targetCharset = targetCharset;

        Parameters.assertGreater(chunkSize, 0L, messages[0]);
        this.chunkSize = chunkSize;
    }

    @Override
    public void run() {
        transferLog.receiveStarted(session, path);

        transferred = 0;
        try {
            Reader reader = new InputStreamReader(new EolFilterInputStream(dataInput, eol, localEol), targetCharset);
            CountingOutputStream counter = new CountingOutputStream(output);
            Writer writer = new OutputStreamWriter(counter, sourceCharset);

            char[] buffer = new char[chunkSize];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                checkCancelled();

                receiveProgress(transferred);

                writer.write(buffer, 0, read);
                transferred += read;
            }

            writer.flush();
            StreamCloser.close(output);

            transferLog.receiveCompleted(session, path, counter.writtenBytes());
            listener.transferCompleted(this);
        } catch (TransferCancelledException e) {
            StreamCloser.close(output);

            transferLog.receiveFailed(session, path, transferred);
            listener.transferCancelled(this);
        } catch (OperationFailedException e) {
            StreamCloser.close(output);

            transferLog.receiveFailed(session, path, transferred);
            listener.transferAborted(this);
        } catch (Throwable e) {
            StreamCloser.close(output);

            transferLog.receiveFailed(session, path, transferred);
            listener.transferFailed(this, e);
        }
    }

    private final static String[] messages;

    // Decodes the packed message texts when the class is loaded; each chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encryptedString = "";
        int length = encryptedString.length();
        int chunkLength = 16;
        int index = -1;
        while (true) {
            index++;
            char[] encryptedChars = encryptedString.substring(index, index + chunkLength).toCharArray();
            for (int k = 0; k < encryptedChars.length; k++) {
                int encryptionKey;
                switch (k % 7) {
                    case 0:
                        encryptionKey = 117;
                        break;
                    case 1:
                        encryptionKey = 85;
                        break;
                    case 2:
                        encryptionKey = 76;
                        break;
                    case 3:
                        encryptionKey = 92;
                        break;
                    case 4:
                        encryptionKey = 8;
                        break;
                    case 5:
                        encryptionKey = 39;
                        break;
                    default:
                        encryptionKey = 91;
                        break;
                }
                encryptedChars[k] = (char) (encryptedChars[k] ^ (14 ^ encryptionKey));
            }
            decoded[count++] = new String(encryptedChars).intern();
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encryptedString.charAt(index);
        }
        messages = decoded;
    }

    private String readSystemProperty() {
        return System.getProperty(messages[2], messages[1]);
    }

}
