package com.elrorio.filetransfer;

import com.elrorio.util.Duration;

import java.io.File;
import java.io.PrintStream;

/**
 * File transfer client parameters.
 * <p>
 * It contains information regarding login account and other relevant parameters.
 * </p>
 */
public class FileTransferParameters implements FileTransferOperation {

    /**
     * Protocol
     */
    protected Protocol protocol;
    /**
     * Hostname.
     */
    protected String hostname;
    /**
     * Port.
     */
    protected Integer port;
    /**
     * Connection timeout
     */
    protected Duration connectionTimeout;

    /**
     * Login name.
     */
    protected String username;
    /**
     * Login password.
     */
    protected String password;

    protected Boolean preserveFileTimestampOnUpload;
    protected Boolean preserveFileTimestampOnDownload;
    protected Boolean useDebugMode;
    protected PrintStream debugStream;
    protected File localDirectory;

    public FileTransferParameters(
            Protocol protocol,
            String hostname,
            Integer port,
            Duration connectionTimeout,
            String username,
            String password,
            Boolean preserveFileTimestampOnUpload,
            Boolean preserveFileTimestampOnDownload,
            Boolean useDebugMode,
            PrintStream debugStream,
            File localDirectory) {

        this.protocol = protocol;
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.username = username;
        this.password = password;
        this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
        this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
        this.useDebugMode = useDebugMode;
        this.debugStream = debugStream;
        this.localDirectory = localDirectory;
    }

    /**
     * @return {@link Protocol}
     */
    public Protocol getProtocol() {
        return this.protocol;
    }

    /**
     * @param protocol {@link Protocol}
     */
    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * @return hostname.
     */
    public String getHostname() {
        return this.hostname;
    }

    /**
     * @param hostname the host we connect to.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * @return remote port.
     */
    public Integer getPort() {
        return this.port;
    }

    /**
     * @param port remote port
     */
    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * @return the connection timeout
     */
    public Duration getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * @param connectionTimeout the connection timeout that will be applied to {@link FileTransfer}
     */
    public void setConnectionTimeout(Duration connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * @param username the login username.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * @param password the login password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return true if timestamp should be preserved on upload.
     */
    public Boolean getPreserveFileTimestampOnUpload() {
        return preserveFileTimestampOnUpload;
    }

    /**
     * @param shouldPreserveFileTimestampOnUpload preserve timestamp on upload
     */
    public void setPreserveFileTimestampOnUpload(Boolean shouldPreserveFileTimestampOnUpload) {
        this.preserveFileTimestampOnUpload = shouldPreserveFileTimestampOnUpload;
    }

    /**
     * @return true if timestamp should be preserved on download.
     */
    public Boolean getPreserveFileTimestampOnDownload() {
        return preserveFileTimestampOnDownload;
    }

    /**
     * @param shouldPreserveFileTimestampOnDownload preserve timestamp on download
     */
    public void setPreserveFileTimestampOnDownload(Boolean shouldPreserveFileTimestampOnDownload) {
        this.preserveFileTimestampOnDownload = shouldPreserveFileTimestampOnDownload;
    }

    public Boolean getUseDebugMode() {
        return useDebugMode;
    }

    public void setUseDebugMode(Boolean useDebugMode) {
        this.useDebugMode = useDebugMode;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public File getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(File localDirectory) {
        this.localDirectory = localDirectory;
    }

    /**
     * Applies parameters values to a {@link FileTransfer} instance.
     *
     * @param transfer the {@link FileTransfer} to apply parameters to
     * @return this operation
     * @throws FileTransferException if a value cannot be applied
     */
    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        if (hostname != null) {
            transfer.setHostname(hostname);
        }
        if (port != null) {
            transfer.setPort(port);
        }
        if(connectionTimeout != null) {
            transfer.setTimeout(connectionTimeout.toMillis());
        }

        if (username != null) {
            transfer.setUsername(username);
        }
        if (password != null) {
            transfer.setPassword(password);
        }

        if (preserveFileTimestampOnUpload != null) {
            transfer.setPreserveFileUploadTimestamp(preserveFileTimestampOnUpload);
        }
        if (preserveFileTimestampOnDownload != null) {
            transfer.setPreserveFileDownloadTimestamp(preserveFileTimestampOnDownload);
        }

        if (useDebugMode != null) {
            transfer.setDebug(useDebugMode);
        }
        if (debugStream != null) {
            transfer.setDebugStream(debugStream);
        }

        if (localDirectory != null) {
            transfer.setLocalDir(localDirectory);
        }

        return this;
    }

    @Override
    public String toString() {
        return strings[1] + protocol +
            strings[6] + hostname + '\'' +
            strings[8] + port +
            strings[2] + connectionTimeout +
            strings[5] + username + '\'' +
            strings[0] + preserveFileTimestampOnUpload +
            strings[3] + preserveFileTimestampOnDownload +
            strings[4] + useDebugMode +
            strings[9] + debugStream +
            '}';
    }

    private static final String[] strings = decode("", "", "", "", "", "", "", "", "", "");

    /**
     * Reverses the XOR masking of the string table.
     */
    private static String[] decode(String... encoded) {
        int[] key = {58, 58, 96, 20, 92};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }
}
