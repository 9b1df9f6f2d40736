package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReaddir;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.ListEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReaddirHandler
        implements MessageHandler {

    private final VirtualFile fileSystem;
    private final DirectoryListing directory;
    private final Iterator<ListEntry> entries;
    private final int batchSize;

    public ReaddirHandler(VirtualFile fileSystem, DirectoryListing directory, int batchSize) {
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;

        Parameters.assertNotNull(directory);
        this.directory = directory;
        entries = this.directory.iterator();

        this.batchSize = batchSize;
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseTarget target) {
        if (message instanceof SshFxpReaddir) {
            readdir((SshFxpReaddir) message, connection, target);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, connection, target);
        } else {
            throw new IllegalArgumentException(String.format(messageTypeFormat, message.getClass()));
        }
    }

    public void readdir(SshFxpReaddir message, MessageConnection<Message> connection, ResponseTarget target) {
        List<ListEntry> batch = nextBatch();
        if (!batch.isEmpty()) {
            SshFxpName response = new SshFxpName(
                    message.id,
                    target.toNames(batch));
            target.sendResponse(response, connection);
        } else {
            target.sendEof(message.id, connection);
        }
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> connection, ResponseTarget target) {
        close();
        target.sendOk(message.id, connection);
    }

    @Override
    public VirtualFile getFile() {
        return fileSystem;
    }

    @Override
    public void close() {
        directory.close();
    }

    private List<ListEntry> nextBatch() {
        List<ListEntry> batch = new ArrayList<ListEntry>(batchSize);
        int i = 0;
        while (entries.hasNext() && i < batchSize) {
            batch.add(entries.next());
            i++;
        }

        return batch;
    }

    private static final String messageTypeFormat;
    static {
        messageTypeFormat = decode("".toCharArray());
    }

    // Reverses the XOR obfuscation applied to the string literal.
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 75;
                    break;
                case 1:
                    salt = 10;
                    break;
                case 2:
                    salt = 69;
                    break;
                case 3:
                    salt = 116;
                    break;
                case 4:
                    salt = 111;
                    break;
                case 5:
                    salt = 108;
                    break;
                default:
                    salt = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (21 ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
