package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryListingHandler implements SftpHandler {

    private final VirtualFile file;
    private final FileEntryCursor entries;
    private final Iterator<FileEntry> iterator;
    private final int batchSize;

    public DirectoryListingHandler(VirtualFile file, FileEntryCursor entries, int batchSize) {
        Parameters.assertNotNull(file);
        this.file = file;
        Parameters.assertNotNull(entries);
        this.entries = entries;
        this.iterator = this.entries.iterator();
        this.batchSize = batchSize;
    }

    @Override
    public void dispatch(Message message, MessageConnection<Message> c, SftpServerHandler h) {
        if(message instanceof SshFxpReaddir) {
            handleReaddir((SshFxpReaddir) message, c, h);
        } else if(message instanceof SshFxpClose) {
            handleClose((SshFxpClose) message, c, h);
        } else {
            throw new IllegalArgumentException(String.format(unexpectedMessageFormat, message.getClass()));
        }
    }

    public void handleReaddir(SshFxpReaddir m, MessageConnection<Message> c, SftpServerHandler h) {
        List<FileEntry> nextBatch = nextBatch();
        if(!nextBatch.isEmpty()) {
            h.send(new SshFxpName(m.id, h.toNameEntries(nextBatch)), c);
        } else {
            h.sendEof(m.id, c);
        }
    }

    public void handleClose(SshFxpClose m, MessageConnection<Message> c, SftpServerHandler h) {
        close();
        h.sendOk(m.id, c);
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public void close() {
        entries.close();
    }

    // Takes at most batchSize entries from the remaining listing.
    private List<FileEntry> nextBatch() {
        List<FileEntry> nextBatch = new ArrayList<FileEntry>(batchSize);
        int i = 0;
        while(iterator.hasNext() && i < batchSize) {
            nextBatch.add(iterator.next());
            i = i + 1;
        }
        return nextBatch;
    }

    private static final String unexpectedMessageFormat = "".intern();
}
