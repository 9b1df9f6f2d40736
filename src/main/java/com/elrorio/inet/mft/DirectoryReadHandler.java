package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryReadHandler implements SftpRequestHandler2 {

    private final VirtualFile<?> file;
    private final FileEntries listing;
    private final Iterator<FileEntry> entryIterator;
    private final int batchSize;

    public DirectoryReadHandler(VirtualFile<?> file, FileEntries listing, int batchSize) {
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(listing);
        this.listing = listing;
        this.entryIterator = this.listing.iterator();
        this.batchSize = batchSize;
    }

    @Override
    public void handle(Message message, MessageConnection<Message> messageConnection, SftpRequestHandler sftpRequestHandler) {
        if (message instanceof SshFxpReaddir) {
            handleReaddir((SshFxpReaddir) message, messageConnection, sftpRequestHandler);
        } else if (message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, messageConnection, sftpRequestHandler);
        } else {
            throw new IllegalArgumentException(String.format(unsupportedMessageFormat, message.getClass()));
        }
    }

    public void handleReaddir(SshFxpReaddir message, MessageConnection<Message> messageConnection, SftpRequestHandler sftpRequestHandler) {
        SshFxpReaddir readDirMessage = message;
        List<FileEntry> entries = nextBatch();
        if (!entries.isEmpty()) {
            sftpRequestHandler.sendMessage(new SshFxpName(readDirMessage.id, sftpRequestHandler.toNameEntries(entries)), messageConnection);
            return;
        }
        sftpRequestHandler.sendEof(readDirMessage.id, messageConnection);
    }

    public void handleClose(SshFxpClose message, MessageConnection<Message> messageConnection, SftpRequestHandler sftpRequestHandler) {
        close();
        sftpRequestHandler.sendOk(message.id, messageConnection);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        listing.close();
    }

    private List<FileEntry> nextBatch() {
        List<FileEntry> result = new ArrayList<>(batchSize);
        int idx = 0;
        while (entryIterator.hasNext() && idx < batchSize) {
            result.add(entryIterator.next());
            idx++;
        }
        return result;
    }

    private static final String unsupportedMessageFormat;

    // Decodes the obfuscated format string.
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int m;
            switch (j % 7) {
                case 0:
                    m = 55;
                    break;
                case 1:
                    m = 97;
                    break;
                case 2:
                    m = 82;
                    break;
                case 3:
                    m = 112;
                    break;
                case 4:
                    m = 12;
                    break;
                case 5:
                    m = 127;
                    break;
                default:
                    m = 31;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (51 ^ m));
        }
        unsupportedMessageFormat = new String(chars).intern();
    }
}
