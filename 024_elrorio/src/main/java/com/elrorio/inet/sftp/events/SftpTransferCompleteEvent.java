package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

public abstract class SftpTransferCompleteEvent extends SftpEvent {
    private String filename;
    private String path;
    private long filesize;
    private long time;

    protected SftpTransferCompleteEvent(Sftp sftp, String filename, String path, long filesize, long time) {
        super(sftp);
        Assert.notNull(filename);
        this.filename = filename;
        this.path = path;
        this.filesize = filesize;
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public long getFilesize() {
        return filesize;
    }

    public long getTime() {
        return time;
    }
}
