package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.RemoteFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.WildcardPattern;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;

public class ListingWriteTask extends AbstractTransferTask {

    private final DirectoryListing entries;
    private final WildcardPattern filter;
    private final EntryFormatter formatter;
    private final Charset charset;

    public ListingWriteTask(MessageConnection<FtpMessage> messageConnection, SyncRawConnection rawConnection, InputStream input,
                            OutputStream output, UserSession session, VirtualFile<?> target, DirectoryListing entries, WildcardPattern filter,
                            EntryFormatter formatter, Charset charset, TransferSettings listener) {
        super(messageConnection, rawConnection, input, output, session, target, listener);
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
        boolean b = AbstractTransferTask.getSessionFlag();
        bytesTransferred.set(0L);
        try {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                RemoteFile entry = (RemoteFile) iterator.next();
                checkCancelled();
                if (b) return;
                if (filter != null && !filter.matches(entry.getName())) continue;
                String line = formatter.format(entry) + entrySuffix;
                byte[] data = line.getBytes(charset);
                output.write(data);
                bytesTransferred.addAndGet(data.length);
            }
            output.flush();
            listener.transferCompleted(this);
        } catch (TransferException e) {
            listener.transferCancelled(this);
        } catch (Throwable t) {
            listener.transferFailed(this, t);
        } finally {
            entries.close();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        entries.close();
    }

    private final static String entrySuffix;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int k;
            switch(i % 7) {
                case 0:
                    k = 0x7d;
                    break;
                case 1:
                    k = 0x28;
                    break;
                case 2:
                    k = 0x74;
                    break;
                case 3:
                    k = 0x75;
                    break;
                case 4:
                    k = 0x04;
                    break;
                case 5:
                    k = 0x6a;
                    break;
                default:
                    k = 0x5f;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (0x5a ^ k));
            i++;
        } while (i < chars.length);
        entrySuffix = new String(chars).intern();
    }
}
