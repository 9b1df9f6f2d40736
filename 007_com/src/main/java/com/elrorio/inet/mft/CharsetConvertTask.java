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
 * as data is transferred from the task's input stream to a given output stream.
 */
public class CharsetConvertTask extends AbstractTransferTask {

    private final OutputStream output;
    private final Charset sourceCharset;
    private final Charset targetCharset;
    private final int bufferSize;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 2;
        int offset = -1;
        // each segment is decoded in place; the char after a segment gives the next segment's length
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public CharsetConvertTask(MessageConnection<FtpMessage> connection, SyncRawConnection source, InputStream input,
                              OutputStream output, VfsOperations operations, TransferSession operation,
                              VirtualFile fileSystem, OutputStream target, Charset sourceCharset, Charset targetCharset,
                              int bufferSize, TaskContext context) {
        super(connection, source, input, output, operations, operation, fileSystem, context);

        Parameters.assertNotNull(target);

        this.output = target;

        Parameters.assertNotNull(sourceCharset);

        this.sourceCharset = sourceCharset;

        Parameters.assertNotNull(targetCharset);

        this.targetCharset = targetCharset;

        Parameters.assertGreater(bufferSize, 0L, strings[1]);

        this.bufferSize = bufferSize;
    }

    @Override
    public void run() {
        operations.downloadStarted(session, fileSystem);
        Parameters[] dc = getParameters();
        bytesTransferred = 0;

        try {
            Reader reader = new InputStreamReader(new EolFilterInputStream(input, crlf, systemPropertyBytes),
                                                  targetCharset);
            CountingOutputStream counter = new CountingOutputStream(output);
            Writer writer = new OutputStreamWriter(counter, sourceCharset);

            char[] buffer = new char[bufferSize];
            int bytesRead;
            while ((bytesRead = reader.read(buffer)) != -1) {
                try {
                    checkCancelled();
                    reportProgress(bytesTransferred);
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
            IoUtils.closeQuietly(output);
            operations.downloadCompleted(session, fileSystem, counter.writtenBytes());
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

    private String getSystemProperty() {
        return System.getProperty(strings[2], strings[0]);
    }

    private static CancelledException unwrap(CancelledException e) {
        return e;
    }
}
