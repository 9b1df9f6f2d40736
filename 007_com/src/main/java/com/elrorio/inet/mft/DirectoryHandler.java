package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryHandler implements FileHandle {

    private final VirtualFile fileSystem;
    private final FileEntryCursor directory;
    private final Iterator<FileEntry> entries;
    private final int batchSize;

    public DirectoryHandler(VirtualFile fileSystem, FileEntryCursor directory, int batchSize) {
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        this.entries = this.directory.iterator();
        this.batchSize = batchSize;
    }

    @Override
    public void dispatch(Message message, MessageConnection<Message> responseConnection, ResponseSender responseSender) {
        boolean enabled = RuntimeFlags.isEnabled();
        if (message instanceof SshFxpReaddir) {
            listDirectory((SshFxpReaddir) message, responseConnection, responseSender);
            if (enabled) return;
        }
        if (message instanceof SshFxpClose) {
            closeHandle((SshFxpClose) message, responseConnection, responseSender);
            if (enabled) return;
        }
        throw new IllegalArgumentException(String.format(errorFormat, message.getClass()));
    }

    public void listDirectory(SshFxpReaddir message, MessageConnection<Message> responseConnection, ResponseSender responseSender) {
        boolean disabled = RuntimeFlags.isDisabled();
        final List<FileEntry> entries = readEntries();
        if (!entries.isEmpty()) {
            ResponseSender.access$9200(responseSender, new SshFxpName(message.id, ResponseSender.access$9700(responseSender, entries)), responseConnection);
            if (!disabled) return;
        }
        ResponseSender.access$9300(responseSender, message.id, responseConnection);
    }

    public void closeHandle(SshFxpClose message, MessageConnection<Message> responseConnection, ResponseSender responseSender) {
        close();
        ResponseSender.access$9600(responseSender, message.id, responseConnection);
    }

    @Override
    public VirtualFile getFileSystem() {
        return fileSystem;
    }

    @Override
    public void close() {
        directory.close();
    }

    private List<FileEntry> readEntries() {
        final List<FileEntry> entries = new ArrayList<FileEntry>(batchSize);
        boolean enabled = RuntimeFlags.isEnabled();
        int i = 0;
        while (this.entries.hasNext() && i < batchSize) {
            entries.add(this.entries.next());
            i++;
            if (!enabled) break;
        }
        return entries;
    }

    private static final String errorFormat;

    static {
        // Decodes the format text with key 113
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (113 ^ mask));
            i++;
        } while (i < chars.length);
        errorFormat = new String(chars).intern();
    }

}
