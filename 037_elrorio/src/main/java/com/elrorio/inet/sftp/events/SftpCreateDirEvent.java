package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

public final class SftpCreateDirEvent extends SftpEvent {

    private String directory;
    private String path;

    public SftpCreateDirEvent(Sftp sftp, String directory, String path) {
        super(sftp);
        this.directory = directory;
        this.path = path;
    }


    public String getDirectory() {
        return directory;
    }


    public String getPath() {
        return path;
    }


    @Override
    public void acceptListener(SftpListener listener) {
        listener.createDir(this);
    }
}
