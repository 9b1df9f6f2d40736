package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.inet.vfs.FileList;
import com.elrorio.inet.vfs.FileSystem2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryListingHandler implements Dispatcher {

    private final FileSystem2 fileSystem;
    private final FileList fileList;
    private final Iterator<FileEntry> entries;

    private final int batchSize;
    private static final String errorFormat;

    public DirectoryListingHandler(FileSystem2 fileSystem, FileList fileList, int batchSize) {
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Parameters.assertNotNull(fileList);
        this.fileList = fileList;
        this.entries = fileList.iterator();
        this.batchSize = batchSize;
    }

    @Override
    public void dispatch(Message msg, MessageConnection<Message> conn, SftpSession session){
        int state = ExecutionFlag.getState();
        try{
            if(msg instanceof SshFxpReaddir){
                handleReaddir((SshFxpReaddir)msg, conn, session);
                if(state == 0){
                    return;
                }
            }
            if(msg instanceof SshFxpClose){
                handleClose((SshFxpClose)msg, conn, session);
                if(state == 0){
                    return;
                }
            }
            throw new IllegalArgumentException(String.format(errorFormat, new Object[]{msg.getClass()}));
        }catch(IllegalArgumentException e){
            throw wrap(e);
        }
    }

    public void handleReaddir(SshFxpReaddir msg, MessageConnection<Message> conn, SftpSession session){
        int state = ExecutionFlag.getState();
        List batch = readBatch();
        try{
            if(!batch.isEmpty()){
                SftpSession.access$8100(session, new SshFxpName(msg.id, SftpSession.access$8600(session, batch)), conn);
                if(state == 0){
                    return;
                }
            }
            SftpSession.access$8200(session, msg.id, conn);
        }catch(IllegalArgumentException e){
            throw wrap(e);
        }
    }

    public void handleClose(SshFxpClose msg, MessageConnection<Message> conn, SftpSession session){
        close();
        SftpSession.access$8500(session, msg.id, conn);
    }

    @Override
    public FileSystem2 getFileSystem(){
        return this.fileSystem;
    }

    @Override
    public void close(){
        this.fileList.close();
    }

    private List<FileEntry> readBatch(){
        ArrayList batch = new ArrayList(this.batchSize);
        int state = ExecutionFlag.getState();

        int count;
        for(count = 0; this.entries.hasNext() && count < this.batchSize; ++count){
            batch.add((FileEntry)this.entries.next());
            if(state != 0){
                break;
            }
        }

        return batch;
    }

    private static IllegalArgumentException wrap(IllegalArgumentException e) {
        return e;
    }

    static {
        // Decodes the error message format constant.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 91;
        int checking;
        if (charCount <= 1) {
            checking = 0;
        } else {
            checking = 1;
        }
        while (true) {
            if (checking == 0) {
                int keyValue = key;
                char[] target = buffer;
                int targetPos = pos;
                while (true) {
                    char[] current = target;
                    int currentPos = targetPos;
                    int currentKey = keyValue;
                    char ch = target[targetPos];
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 13;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 93;
                            break;
                        case 3:
                            mask = 1;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 115;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    current[currentPos] = (char) (ch ^ (currentKey ^ mask));
                    pos++;
                    if (key != 0) {
                        break;
                    }
                    keyValue = key;
                    target = buffer;
                    targetPos = key;
                }
                checking = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= pos) {
                String value = new String(buffer).intern();
                int limitSnapshot = limit;
                errorFormat = value;
                break;
            }
            checking = 0;
        }
    }

}
