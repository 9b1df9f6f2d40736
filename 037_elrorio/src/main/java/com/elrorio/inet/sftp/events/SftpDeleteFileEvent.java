package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

public final class SftpDeleteFileEvent extends SftpEvent {

    private String file;
    private String path;

    public SftpDeleteFileEvent(Sftp sftp, String file, String path) {
        super(sftp);
        this.file = file;
        this.path = path;
    }


    public String getPath() {
        return path;
    }


    public String getFile() {
        return file;
    }


    @Override
    public void acceptListener(SftpListener listener) {
        listener.deleteFile(this);
    }

}
