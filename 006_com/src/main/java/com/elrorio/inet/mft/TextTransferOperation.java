package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

public class TextTransferOperation extends AbstractTransferTask {

    private final OutputStream outputStream;
    private final Charset      outputCharset;
    private final Charset      inputCharset;
    private final int          bufferSize;
    private static final String[] STRINGS;

    public TextTransferOperation(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input, OutputStream output, UserSession session, VirtualFile<?> target, OutputStream outputStream, Charset outputCharset, Charset inputCharset, int bufferSize, TransferSettings transferSettings) {
        super(messageConnection, rawConnection, input, output, session, target, transferSettings);

        Parameters.assertNotNull(    outputStream  );
        this.outputStream = outputStream;

        Parameters.assertNotNull(    outputCharset  );
        this.outputCharset = outputCharset;

        Parameters.assertNotNull(    inputCharset   );
        this.inputCharset  = inputCharset;

        Parameters.assertGreater(    bufferSize,0L, STRINGS[1]);
        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        session.start(target);
        boolean continueRun = isSessionFlagClear();

        bytesTransferred.set(0L);

        try {
            Reader        source = new InputStreamReader(new EolFilterInputStream(input, crlfBytes, this.lineSeparatorBytes), inputCharset);
            CountingOutputStream counter=new CountingOutputStream(outputStream);
            Writer        sink   = new OutputStreamWriter(counter, outputCharset);
            char[]        buffer = new char[bufferSize];
            int           read   = -1;

            try {

                while ((read = source.read(buffer)) != -1) {
                    checkCancelled();

                    reportStart(bytesTransferred.get());

                    sink.write(buffer, 0, read);
                    bytesTransferred.addAndGet(read);

                    if(!continueRun){
                        return;
                    }

                    if (continueRun) {
                        continue;
                    }
                    break;
                }

                sink.flush();

                IoUtils.closeQuietly(outputStream);
                session.complete(target, counter.writtenBytes());
                listener.transferCompleted(this);
            } catch (TransferException e) {
                throw unwrap(e);
            }
        } catch (TransferException e) {
            IoUtils.closeQuietly(outputStream);
            session.fail(target, bytesTransferred.get());
            listener.transferCancelled(this);
        } catch (AccessDeniedException e) {
            IoUtils.closeQuietly(outputStream);
            session.fail(target, bytesTransferred.get());
            listener.transferDenied(this);
        } catch (Throwable e) {
            IoUtils.closeQuietly(outputStream);
            session.fail(target, bytesTransferred.get());
            listener.transferFailed(this, e);
        }
    }

    private static TransferException unwrap(TransferException e) {
        return e;
    }

    static {
        // Decodes the string table from its packed chunks.
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (111 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = strings;
    }

    private String resolveProperty() {
        return System.getProperty(STRINGS[0], STRINGS[2]);
    }
}
