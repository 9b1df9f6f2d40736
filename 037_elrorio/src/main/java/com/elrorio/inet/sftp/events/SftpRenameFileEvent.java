package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

public final class SftpRenameFileEvent extends SftpEvent {

    private String oldFile;
    private String newFile;
    private String path;

    public SftpRenameFileEvent(Sftp sftp, String oldFile, String newFile, String path) {
        super(sftp);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }


    public String getOldFile() {
        return oldFile;
    }


    public String getNewFile() {
        return newFile;
    }


    public String getPath() {
        return path;
    }


    @Override
    public void acceptListener(SftpListener listener) {
        listener.renameFile(this);
    }

}
