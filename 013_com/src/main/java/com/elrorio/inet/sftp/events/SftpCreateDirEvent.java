package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a <code>createDir(String)</code> command has been sent
 * to an SFTP server
 */
public final class SftpCreateDirEvent extends SftpEvent {

    private String dir;
    private String path; 

    /**
     * Create an <code>SftpCreateDirEvent</code>.
     *
     * @param source server.
     * @param dir directory.
     */
    public SftpCreateDirEvent(Sftp source, String dir, String path) {
        super(source);
        this.dir = dir;
        // dir and path are kept apart, and neither is checked for null, so either getter may
        // return null.
        this.path = path;
    }

    public String getDirectory() {
        return dir;
    }
    
    public String getPath() {
        return path;
    }

    @Override
    public void acceptListener(SftpListener listener) {
        // Routes this event to createDir().
        listener.createDir(this);
    }
}
