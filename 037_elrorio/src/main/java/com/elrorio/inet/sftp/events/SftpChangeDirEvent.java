package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

public final class SftpChangeDirEvent extends SftpEvent {

    private String directory;

    public SftpChangeDirEvent(Sftp sftp, String directory) {
        super(sftp);
        this.directory = directory;
    }


    public String getDirectory() {
        return directory;
    }


    @Override
    public void acceptListener(SftpListener listener) {
        listener.changeDir(this);
    }
}
