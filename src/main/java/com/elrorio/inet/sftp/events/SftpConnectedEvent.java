package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a <code>Sftp</code> has established a connection
 * to an SFTP server.
 */
public final class SftpConnectedEvent extends SftpEvent {

    private final String hostname;

    /**
     * Initialise a newly created <code>SftpConnectedEvent</code>
     * with a specific source.
     *
     * @param source server.
     * @param host hostname.
     */
    public SftpConnectedEvent(Sftp source, String host) {
        super(source);
        // host is stored as given, with no null check, so getHostname() can return null.
        this.hostname = host;
    }

    /**
     * Returns the hostname of this <code>SftpConnectedEvent</code>.
     *
     * @return the hostname.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Accepts the specified <code>listener</code>.
     *
     * @param listener to accept.
     */
    @Override
    public void acceptListener(SftpListener listener) {
        // Routes this event to connected(), the callback for connection events.
        listener.connected(this);
    }
}
