package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.WildcardPattern;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Directory listing operation.
 */
public class DirectoryListingOperation extends AbstractTransfer {

    private final Listing entries;
    private final WildcardPattern filter;
    private final StringConverter formatter;
    private final Charset charset;

    public DirectoryListingOperation(MessageConnection<com.elrorio.inet.ftp.FtpMessage> ftpConnection, SyncRawConnection syncConnection, InputStream inputStream, 
            OutputStream output, VirtualFileOperations counter, OperationContext context, VirtualFile mount, Listing entries, WildcardPattern filter, 
            StringConverter formatter, Charset charset, OperationListener listener) {
        super(ftpConnection, syncConnection, inputStream, output, counter, context, mount, listener);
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
        boolean initialized = isNotInitialized();
        bytesTransferred = 0;
        try {
            for (FileInfo entry : entries) {
                try {
                    checkCancelled();
                } catch (OperationException2 e) {
                    throw unwrap(e);
                }
                // leaves without flushing or notifying the listener
                if (!initialized) return;
                if (filter == null || filter.matches(entry.getName())) {
                    byte[] bytes = (formatter.format(entry) + lineEnding).getBytes(charset);
                    output.write(bytes);
                    bytesTransferred += bytes.length;
                }
            }
            output.flush();
            listener.onComplete(this);
        } catch (OperationException2 e) {
            listener.onCancel(this);
        } catch (Throwable t) {
            listener.onError(this, t);
        } finally {
            entries.close();
        }
    }

    private static final String lineEnding = "";

    @Override
    public void cancel() {
        super.cancel();
        entries.close();
    }

    private static OperationException2 unwrap(OperationException2 e) {
        return e;
    }

}
