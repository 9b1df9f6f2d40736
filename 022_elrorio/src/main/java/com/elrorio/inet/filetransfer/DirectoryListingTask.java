package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.NameFilter;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class DirectoryListingTask extends TransferTask {

    private final Listing entries;
    private final NameFilter filter;
    private final Formatter2 formatter;
    private final Charset charset;

    public DirectoryListingTask(MessageConnection<FtpMessage> msgConn, SyncRawConnection rawConn, InputStream sessionIn, OutputStream sessionOut,
                                OperationService service, OperationContext2 callStack,
                                VirtualFile file, Listing entries, NameFilter filter,
                                Formatter2 formatter, Charset charset, OperationListener listener) {
        super(msgConn, rawConn, sessionIn, sessionOut, service, callStack, file, listener);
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
        transferred = 0L;

        try {
            for (FileInfo entry : entries) {
                checkCancelled();
                // a missing filter lets every entry through
                if (filter == null || filter.accepts(entry.getName())) {
                    String listingLine = formatter.format(entry) + entrySuffix;
                    byte[] lineBytes = listingLine.getBytes(charset);
                    dataOut.write(lineBytes);
                    transferred += lineBytes.length;
                }
            }
            dataOut.flush();
            listener.onComplete(this);
        } catch (TaskCancelledException e) {
            listener.onInterrupted(this);
        } catch (Throwable t) {
            listener.onError(this, t);
        } finally {
            entries.close();
        }
    }

    @Override
    public void release() {
        super.release();
        entries.close();
    }

    private static final String entrySuffix;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ mask));
            index++;
        } while (index < chars.length);
        entrySuffix = new String(chars).intern();
    }
}
