package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

/**
 * This class holds file transfer settings that can be applied to a {@link FileTransfer}; settings left null are skipped.
 *
 * @see AbstractFileTransfer
 * @see FileTransfer
 */
public class FileTransferParameters implements FileTransferOperation {

    //==============================
    //     Member Variables
    //==============================

    protected Protocol protocol;
    protected String hostname;
    protected Integer port;
    protected Time connectionTimeout;
    protected String username;
    protected String password;
    protected Boolean preserveFileTimestampOnUpload;
    protected Boolean preserveFileTimestampOnDownload;
    protected Boolean useDebugMode;
    protected PrintStream debugStream;
    protected File localDirectory;

    //==============================
    //         公开方法
    //==============================

    /**
     * Creates new FileTransferParameters.
     *
     * @param protocol                    file transfer protocol
     * @param hostname                    an hostname
     * @param port                        a port
     * @param connectionTimeout           a connection timeout
     * @param username                    a username
     * @param password                    a password
     * @param preserveFileTimestampOnUpload upload file preserve timestamp flag
     * @param preserveFileTimestampOnDownload download file preserve timestamp flag
     * @param useDebugMode                a debug mode
     * @param debugStream                 an output print stream for debug messages
     * @param localDirectory              a local directory
     */
    public FileTransferParameters(final Protocol protocol, final String hostname, final Integer port, final Time connectionTimeout, final String username, final String password, final Boolean preserveFileTimestampOnUpload, final Boolean preserveFileTimestampOnDownload, final Boolean useDebugMode, final PrintStream debugStream, final File localDirectory) {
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
     * Returns the file transfer protocol parameter.
     *
     * @return file transfer protocol
     */
    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * Sets file transfer protocol.
     *
     * @param protocol file transfer protocol
     */
    public void setProtocol(final Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns the hostname.
     *
     * @return a hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets hostname.
     *
     * @param hostname an hostname
     */
    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }

    /**
     * Returns port.
     *
     * @return a port
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Sets port.
     *
     * @param port a port
     */
    public void setPort(final Integer port) {
        this.port = port;
    }

    /**
     * Returns a connection timeout.
     *
     * @return a connection timeout
     */
    public Time getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Sets a connection timeout.
     *
     * @param connectionTimeout a connection timeout
     */
    public void setConnectionTimeout(final Time connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Returns a username.
     *
     * @return a username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets a username.
     *
     * @param username a username
     */
    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * Returns a password.
     *
     * @return a password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets a password.
     *
     * @param password a password
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Returns upload preserve timestamp flag.
     *
     * @return upload preserve timestamp flag
     */
    public Boolean getPreserveFileTimestampOnUpload() {
        return preserveFileTimestampOnUpload;
    }

    /**
     * Sets upload preserve timestamp flag.
     *
     * @param preserveFileTimestampOnUpload upload preserve timestamp flag
     */
    public void setPreserveFileTimestampOnUpload(final Boolean preserveFileTimestampOnUpload) {
        this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
    }

    /**
     * Returns download preserve timestamp flag.
     *
     * @return download preserve timestamp flag
     */
    public Boolean getPreserveFileTimestampOnDownload() {
        return preserveFileTimestampOnDownload;
    }

    /**
     * Sets download preserve timestamp flag.
     *
     * @param preserveFileTimestampOnDownload download preserve timestamp flag
     */
    public void setPreserveFileTimestampOnDownload(final Boolean preserveFileTimestampOnDownload) {
        this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
    }

    /**
     * Returns a debug mode.
     *
     * @return a debug mode
     */
    public Boolean getUseDebugMode() {
        return useDebugMode;
    }

    /**
     * Sets a debug mode.
     *
     * @param useDebugMode a debug mode
     */
    public void setUseDebugMode(final Boolean useDebugMode) {
        this.useDebugMode = useDebugMode;
    }

    /**
     * Returns debug stream.
     *
     * @return debug stream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Sets debug stream.
     *
     * @param debugStream debug stream
     */
    public void setDebugStream(final PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    /**
     * Returns local base upload/download directory.
     *
     * @return local directory
     */
    public File getLocalDirectory() {
        return localDirectory;
    }

    /**
     * Sets local base upload/download directory.
     *
     * @param localDirectory local directory
     */
    public void setLocalDirectory(final File localDirectory) {
        this.localDirectory = localDirectory;
    }

    /**
     * Sets file transfer parameters.
     *
     * @param transfer file transfer object to be set
     * @return returns a reference to the current object in order to improve readability in cascade statements.
     * @throws FileTransferException when something goes wrong
     */
    @Override
    public FileTransferOperation applyTo(final FileTransfer transfer) throws FileTransferException {
        if (hostname != null) {
            transfer.setHostname(hostname);
        }
        if (port != null) {
            transfer.setPort(port);
        }
        if (connectionTimeout != null) {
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
        return new StringBuilder()
                .append(strings[4]).append(protocol)
                .append(strings[3]).append(hostname).append('\'')
                .append(strings[5]).append(port)
                .append(strings[8]).append(connectionTimeout)
                .append(strings[9]).append(username).append('\'')
                .append(strings[6]).append(preserveFileTimestampOnUpload)
                .append(strings[2]).append(preserveFileTimestampOnDownload)
                .append(strings[0]).append(useDebugMode)
                .append(strings[7]).append(debugStream)
                .append('}')
                .toString();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        count = unpack("", '\u000f', 5, decoded, count);
        unpack("", '\u0014', 33, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes the parts of a packed string into the target array; each part is preceded by its length,
     * except the first one.
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int length = packed.length();
        char partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + partLength).toCharArray(), key);
            if ((position += partLength) >= length) {
                return count;
            }
            partLength = packed.charAt(position);
        }
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
