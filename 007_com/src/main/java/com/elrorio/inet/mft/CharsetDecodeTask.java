package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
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

/**
 * Performs transcoding from a given source character set to a given destination character set. The transcoding happens
 * as data is transferred from a given input stream to the task's output stream.
 */
public class CharsetDecodeTask extends AbstractTransferTask {

    private final InputStream input;
    private final Charset sourceCharset;
    private final Charset targetCharset;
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
                    mask = 67;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ mask));
            index++;
        } while (index < chars.length);
        argMessage = new String(chars).intern();
    }

    public CharsetDecodeTask(MessageConnection<FtpMessage> connection, SyncRawConnection source, InputStream input,
                             OutputStream output, VfsOperations operations, TransferSession operation,
                             VirtualFile fileSystem, InputStream source2, Charset sourceCharset,
                             Charset targetCharset, int bufferSize, TaskContext context) {

        super(connection, source, input, output, operations, operation, fileSystem, context);

        Parameters.assertNotNull(source2);

        getParameters();

        this.input = source2;

        Parameters.assertNotNull(sourceCharset);

        this.sourceCharset = sourceCharset;

        Parameters.assertNotNull(targetCharset);

        this.targetCharset = targetCharset;

        Parameters.assertGreater(bufferSize, 0L, argMessage);

        this.bufferSize = bufferSize;

        if (Parameters.isFlagSet()) {
            setParameters(new Parameters[3]);
        }
    }

    @Override
    public void run() {
        operations.uploadStarted(session, fileSystem);
        Parameters[] dc = getParameters();
        bytesTransferred = 0;

        try {

            Reader reader = new InputStreamReader(EolFilterInputStream.commonEolFilterStream(input, crlf),
                                                  sourceCharset);

            CountingOutputStream counter = new CountingOutputStream(output);
            Writer writer = new OutputStreamWriter(counter, targetCharset);
            char[] buffer = new char[bufferSize];
            int bytesRead;

            while ((bytesRead = reader.read(buffer)) != -1) {
                try {
                    checkCancelled();
                    reportStart(bytesTransferred);
                    writer.write(buffer, 0, bytesRead);
                    bytesTransferred += bytesRead;
                    if (dc != null) {
                        return;
                    }
                } catch (CancelledException e) {
                    throw unwrap(e);
                }
            }
            writer.flush();
            IoUtils.closeQuietly(input);
            operations.uploadCompleted(session, fileSystem, counter.writtenBytes());
            context.onCompleted(this);

        } catch (CancelledException e) {
            IoUtils.closeQuietly(input);
            operations.uploadFailed(session, fileSystem, bytesTransferred);
            context.onCancelled(this);
        } catch (RemoteOperationException e) {
            IoUtils.closeQuietly(input);
            operations.uploadFailed(session, fileSystem, bytesTransferred);
            context.onRemoteError(this);
        } catch (Throwable t) {
            IoUtils.closeQuietly(input);
            operations.uploadFailed(session, fileSystem, bytesTransferred);
            context.onError(this, t);
        }
    }

    private static CancelledException unwrap(CancelledException e) {
        return e;
    }
}
