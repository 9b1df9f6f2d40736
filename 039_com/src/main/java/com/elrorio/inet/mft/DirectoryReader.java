package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpReaddir;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryReader implements MessageHandler {

    private final VfsEntry fileSystem;
    private final DirectoryListing entries;
    private final Iterator<FileInfo> entryIterator;
    private final int batchSize;
    private static final String unsupportedFormat;

    // decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (92 ^ mask));
        }
        unsupportedFormat = new String(chars).intern();
    }

    public DirectoryReader(VfsEntry fileSystem, DirectoryListing entries, int batchSize) {
       
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        
        Parameters.assertNotNull(entries);
        this.entries = entries;
        this.entryIterator = this.entries.iterator();
        
        this.batchSize = batchSize;
    }

    @Override
    public void handle(Message request, MessageConnection<Message> connection, ResponseSender responder) {
        
        if (request instanceof SshFxpReaddir) {
            handleReaddir((SshFxpReaddir) request, connection, responder);
        } else if (request instanceof SshFxpClose) {
            handleClose((SshFxpClose) request, connection, responder);
        } else {
            throw new IllegalArgumentException(String.format(unsupportedFormat, request.getClass()));
        }
        
    }

    public void handleReaddir(SshFxpReaddir request, MessageConnection<Message> connection, ResponseSender responder) {
        
        List<FileInfo> entries = nextBatch();
        if (!entries.isEmpty()) {
            SshFxpName response = new SshFxpName(request.id, responder.toNames(entries));
            responder.send(response, connection);
        } else {
            responder.sendEof(request.id, connection);
        }
        
    }

    public void handleClose(SshFxpClose request, MessageConnection<Message> connection, ResponseSender responder) {
        
        this.close();
        responder.sendOk(request.id, connection);
        
    }

    @Override
    public VfsEntry getVfs() {
        return fileSystem;
    }

    @Override
    public void close() {
        entries.close();
    }
    
    private List<FileInfo> nextBatch() {
        
        List<FileInfo> batch = new ArrayList<FileInfo>(batchSize);
        for (int i = 0; entryIterator.hasNext() && i < batchSize; i++) {
            batch.add(entryIterator.next());
        }
        return batch;
        
    }
}
