package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a <code>renameFile(String,String)</code> command
 * has completed.
 */
public final class SftpRenameFileEvent extends SftpEvent {

    private String oldFile;
    private String newFile;
    private String path; 

    /**
     * Create a <code>SftpRenameFileEvent</code> with the specified source, old and new filenames.
     *
     * @param source server.
     * @param oldFile to rename.
     * @param newFile new filename.
     */
    public SftpRenameFileEvent(Sftp source, String oldFile, String newFile, String path) {
        super(source);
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
