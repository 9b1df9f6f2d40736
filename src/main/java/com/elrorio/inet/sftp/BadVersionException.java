package com.elrorio.inet.sftp;

/**
 * Exception thrown when the client and server versions differ.
 */
public class BadVersionException extends SftpException {

    private final int clientVersion;
    private final int serverVersion;

    /**
     * The message is built from both versions. For example, client 3 and server 4 give
     * "Incompatible protocol versions. Client: 3, server: 4".
     */
    public BadVersionException(int clientVersion, int serverVersion) {
        super(new StringBuffer().append("Incompatible protocol versions. Client: ").append(clientVersion).append(", server: ").append(serverVersion).toString()
        );
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    /**
     * The caller supplies the text, and both versions are still kept for the getters.
     */
    public BadVersionException(String message, int clientVersion, int serverVersion) {
        super(message);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    /**
     * Gets the client version that failed.
     *
     * @return the client version
     */
    public int getClientVersion() {
        return clientVersion;
    }


    /**
     * Gets the server response version that failed.
     *
     * @return the server version
     */
    public int getServerVersion() {
        return serverVersion;
    }
}
