package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReaddir;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryListingHandler implements MessageHandler {

    private final VirtualFile<?> file;
    private final FileEntries fileEntries;
    private final Iterator<FileEntry> iterator;
    private final int batchSize;

    public DirectoryListingHandler(VirtualFile<?> file, FileEntries fileEntries, int batchSize) {
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(fileEntries);
        this.fileEntries = fileEntries;
        this.iterator = this.fileEntries.iterator();
        this.batchSize = batchSize;
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseHandler handler) {
        if (message instanceof SshFxpReaddir) handleReaddir((SshFxpReaddir) message, connection, handler);
        else if (message instanceof SshFxpClose) handleClose((SshFxpClose) message, connection, handler);
        else throw new IllegalArgumentException(String.format(unsupportedMessage, message.getClass()));
    }

    public void handleReaddir(SshFxpReaddir request, MessageConnection<Message> connection, ResponseHandler handler) {
        List<FileEntry> batch = readBatch();
        if (!batch.isEmpty()) handler.send(new SshFxpName(request.id, handler.toNames(batch)), connection);
        else handler.sendEof(request.id, connection);
    }

    public void handleClose(SshFxpClose close, MessageConnection<Message> connection, ResponseHandler handler) {
        close();
        handler.sendOk(close.id, connection);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        fileEntries.close();
    }

    private List<FileEntry> readBatch() {
        List<FileEntry> batch = new ArrayList<FileEntry>(batchSize);
        int size = 0;
        while (iterator.hasNext() && size < batchSize) {
            batch.add(iterator.next());
            size++;
        }
        return batch;
    }

    private static final String unsupportedMessage;

    static {
        char[] charArray = "".toCharArray();
        int idx = 0;
        do {
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 77;
                    break;
            }
            charArray[idx] = (char) (charArray[idx] ^ (79 ^ mask));
            idx++;
        } while (idx < charArray.length);
        unsupportedMessage = new String(charArray).intern();
    }
}
