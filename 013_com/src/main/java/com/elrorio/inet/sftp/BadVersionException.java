/*
 * Signals that the client and server SFTP protocol versions do not match and carries both numbers;
 * SftpConfiguration.createClient reads the server version to reconnect with a matching client.
 */
package com.elrorio.inet.sftp;

public class BadVersionException extends SftpException {

    private final int clientVersion;
    private final int serverVersion;

    public BadVersionException(int clientVersion, int serverVersion) {
        super("Incompatible protocol versions. Client: " + clientVersion + ", server: " + serverVersion);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    /**
     * Sets the same fields but uses a caller-chosen message instead of the generated one.
     */
    public BadVersionException(String message, int clientVersion, int serverVersion) {
        super(message);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }
}
