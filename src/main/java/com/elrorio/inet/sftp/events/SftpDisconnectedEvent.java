package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Notification that a <code>Sftp</code> has been disconnected from an SFTP server.
 */
public final class SftpDisconnectedEvent extends SftpEvent {

    private final String host;

    /**
     * Initialise a newly created <code>SftpDisconnectedEvent</code>
     * with a specific source.
     *
     * @param source server.
     * @param host host.
     */
    public SftpDisconnectedEvent(Sftp source, String host) {
        super(source);
        this.host = host;
    }

    /**
     * Returns the host of this <code>SftpDisconnectedEvent</code>.
     *
     * @return the host.
     */
    public String getHostname() {
        // Shares its getter name with SftpConnectedEvent, so both events expose the host the same
        // way.
        return host;
    }

    /**
     * Accepts the specified <code>listener</code>.
     *
     * @param listener to accept.
     */
    @Override
    public void acceptListener(SftpListener listener) {
        // Routes this event to disconnected().
        listener.disconnected(this);
    }
}
