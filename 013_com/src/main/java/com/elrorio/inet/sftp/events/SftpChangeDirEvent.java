package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a <code>changeWorkingDir()</code> command has been sent to an SFTP server.
 */
public final class SftpChangeDirEvent extends SftpEvent {

    private String dir;

    /**
     * Create an <code>SftpChangeDirEvent</code>.
     *
     * @param source server.
     * @param dir working directory.
     */
    public SftpChangeDirEvent(Sftp source, String dir) {
        super(source);
        // dir is stored as given, with no null check.
        this.dir = dir;
    }

    public String getDirectory() {
        return dir;
    }

    @Override
    public void acceptListener(SftpListener listener) {
        // Each event type picks its own SftpListener callback, so listeners need no type checks.
        listener.changeDir(this);
    }
}
