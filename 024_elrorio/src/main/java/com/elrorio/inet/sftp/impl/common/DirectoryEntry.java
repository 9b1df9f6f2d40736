package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.CreateEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.io.IOException;

public class DirectoryEntry extends FileSystemEntry {
    private static final int MAX_BATCH_SIZE = 10;
    private final Account account;
    private final VirtualFile file;
    private final FileInfo[] files;
    private int position;

    public DirectoryEntry(ConnectionContext session, Account account, FileInfo[] files, VirtualFile file) throws IOException {
        super(session);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(files);
        this.files = files;
        position = 0;
    }

    public FileInfo[] nextFiles() {
        int remaining = files.length - position;
        if (remaining == 0)
            return null;
        FileInfo[] infos = new FileInfo[remaining < MAX_BATCH_SIZE ? remaining : MAX_BATCH_SIZE];
        System.arraycopy(files, position, infos, 0, infos.length);
        position += infos.length;
        return infos;
    }

    public void destroy() {
        super.destroy();
        new CreateEvent(session, account, file, true).fire();
    }
}
