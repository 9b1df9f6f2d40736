package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Filter;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The purpose of this task is to read iterator elements and write them to given stream using given String
 * converter and filter. Elements are converted to {@link String String} representation.
 */
public class ListingWriteTask extends AbstractTransferTask {

    private final FileEntryCursor entries;
    private final Filter filter;
    private final StringConverter formatter;
    private final Charset charset;
    private static final String lineSeparator;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // decodes the obfuscated literal in place
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (5 ^ mask));
            index++;
        } while (index < chars.length);
        lineSeparator = new String(chars).intern();
    }

    public ListingWriteTask(MessageConnection<FtpMessage> connection, SyncRawConnection source, InputStream input,
                            OutputStream output, VfsOperations operations, TransferSession operation,
                            VirtualFile fileSystem, FileEntryCursor entries, Filter filter,
                            StringConverter formatter, Charset charset, TaskContext context) {

        super(connection, source, input, output, operations, operation, fileSystem, context);

        Parameters.assertNotNull(entries);

        this.entries = entries;
        this.filter = filter;

        Parameters.assertNotNull(formatter);

        this.formatter = formatter;

        Parameters.assertNotNull(charset);

        this.charset = charset;
    }

    @Override
    public void run() {
        Parameters[] dc = getParameters();

        bytesTransferred = 0;

        try {

            for (FileEntry entry : entries) {
                checkCancelled();

                if (dc != null) {
                    return;
                }

                if (null != filter) {
                    if (!filter.accept(entry.getName())) {
                        continue;
                    }
                }

                byte[] bytes = (formatter.convert(entry) + lineSeparator).getBytes(charset);
                output.write(bytes);
                bytesTransferred += bytes.length;
            }

            output.flush();
            context.onCompleted(this);

        } catch (CancelledException e) {
            context.onCancelled(this);
        } catch (Throwable t) {
            context.onError(this, t);
        } finally {
            entries.close();
        }
    }

    @Override
    public void cancel() {
        super.cancel();

        entries.close();
    }
}
