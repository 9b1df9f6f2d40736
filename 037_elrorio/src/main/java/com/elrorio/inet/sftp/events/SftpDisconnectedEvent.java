package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

public final class SftpDisconnectedEvent extends SftpEvent {

    private final String hostname;

    public SftpDisconnectedEvent(Sftp sftp, String hostname) {
        super(sftp);
        this.hostname = hostname;
    }


    public String getHostname() {
        return hostname;
    }


    @Override
    public void acceptListener(SftpListener listener) {
        listener.disconnected(this);
    }
}
