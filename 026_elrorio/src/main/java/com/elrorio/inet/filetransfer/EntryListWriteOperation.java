package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.FileHandle;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EntryFilter;
import com.elrorio.util.FileStat;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import com.elrorio.filetransfer.TransferCancelledException;

public class EntryListWriteOperation extends BaseTransferTask {

    private final FileHandle files;
    private final EntryFilter entryFilter;
    private final EntryLineFormatter lineFormatter;
    private final Charset charset;

    public EntryListWriteOperation(MessageConnection<FtpMessage> connection, SyncRawConnection syncRawConnection, InputStream controlInputStream,
                                   OutputStream controlOutputStream, MessageTracer messageTracer, OperationContext2 context,
                                   VirtualFile file, FileHandle files, EntryFilter entryFilter, EntryLineFormatter lineFormatter, Charset charset,
                                   TransferListener listener) {

        super(connection, syncRawConnection, controlInputStream, controlOutputStream, messageTracer, context, file, listener);

        Parameters.assertNotNull(files);
        this.files = files;

        this.entryFilter = entryFilter;

        Parameters.assertNotNull(lineFormatter);
        this.lineFormatter = lineFormatter;

        Parameters.assertNotNull(charset);
        this.charset = charset;
    }

    @Override
    public void run() {
        transferred = 0;
        try {
            for (final FileStat file : files) {
                checkCancelled();

                if (entryFilter != null && !entryFilter.accept(file.getName())) {
                    continue;
                }

                byte[] data = (this.lineFormatter.format(file) + lineSeparator).getBytes(charset);
                dataOutput.write(data);

                transferred += data.length;
            }

            dataOutput.flush();
            listener.transferCompleted(this);
        } catch (TransferCancelledException e) {
            listener.transferCancelled(this);
        } catch (Throwable e) {
            listener.transferFailed(this, e);
        } finally {
            this.files.close();
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        files.close();
    }

    private final static String lineSeparator;

    // Decodes the separator text when the class is loaded.
    static {
        String encryptedString = "";
        char[] encryptedChars = encryptedString.toCharArray();
        for (int i = 0; i < encryptedChars.length; i++) {
            int encryptionKey;
            switch (i % 7) {
                case 0:
                    encryptionKey = 49;
                    break;
                case 1:
                    encryptionKey = 106;
                    break;
                case 2:
                    encryptionKey = 36;
                    break;
                case 3:
                    encryptionKey = 51;
                    break;
                case 4:
                    encryptionKey = 89;
                    break;
                case 5:
                    encryptionKey = 99;
                    break;
                default:
                    encryptionKey = 4;
                    break;
            }
            encryptedChars[i] = (char) (encryptedChars[i] ^ (112 ^ encryptionKey));
        }
        lineSeparator = new String(encryptedChars).intern();
    }

}
