package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a <code>deleteFile(String)</code> command has been sent
 * to an SFTP server.
 */
public final class SftpDeleteFileEvent extends SftpEvent {

    private String file;
    private String path; 

    /**
     * Create a <code>SftpDeleteFileEvent</code>.
     *
     * @param source server.
     * @param file delete file.
     */
    public SftpDeleteFileEvent(Sftp source, String file, String path) {
        super(source);
        this.file = file;
        // file and path are kept apart, and neither is checked for null, so either getter may
        // return null.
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
        // Routes this event to deleteFile().
        listener.deleteFile(this);
    }
}
