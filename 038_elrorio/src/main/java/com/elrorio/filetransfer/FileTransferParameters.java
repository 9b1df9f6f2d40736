package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

/**
 * Class which encapsulates configuration details of a {@link FileTransfer} instance.
 */
public class FileTransferParameters implements FileTransferOperation {
    /**
     * Underlying transfer protocol.
     */
    protected Protocol protocol;

    /**
     * Hostname or IP address of the remote host.
     */
    protected String hostname;

    /**
     * Port on the remote host to connect to.
     */
    protected Integer port;

    /**
     * Amount of time to wait for connection/socket creation.
     */
    protected Time connectionTimeout;

    /**
     * The username to use during authentication.
     */
    protected String username;

    /**
     * The password to use during authentication.
     */
    protected String password;

    /**
     * A flag which indicates whether the file modified time stamp is to be preserved during uploads.
     */
    protected Boolean preserveFileTimestampOnUpload;

    /**
     * A flag which indicates whether the file modified time stamp is to be preserved during downloads.
     */
    protected Boolean preserveFileTimestampOnDownload;

    /**
     * A flag which, if true, enables debugging information.
     */
    protected Boolean useDebugMode;

    /**
     * A {@link PrintStream} to which debugging information will be sent.
     */
    protected PrintStream debugStream;

    /**
     * Local directory which acts as the working directory for the transfer.
     */
    protected File localDirectory;

    public FileTransferParameters(Protocol protocol, String hostname, Integer port, Time connectionTimeout, String username, String password, Boolean preserveFileTimestampOnUpload, Boolean preserveFileTimestampOnDownload, Boolean useDebugMode, PrintStream debugStream, File localDirectory) {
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

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Time getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Time connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getPreserveFileTimestampOnUpload() {
        return preserveFileTimestampOnUpload;
    }

    public void setPreserveFileTimestampOnUpload(Boolean preserveFileTimestampOnUpload) {
        this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
    }

    public Boolean getPreserveFileTimestampOnDownload() {
        return preserveFileTimestampOnDownload;
    }

    public void setPreserveFileTimestampOnDownload(Boolean preserveFileTimestampOnDownload) {
        this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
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

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        try {
            if (this.hostname != null){ transfer.setHostname(hostname); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.port != null){ transfer.setPort(port); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.connectionTimeout != null){ transfer.setTimeout(connectionTimeout.toMillis()); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.username != null){ transfer.setUsername(username); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.password != null){ transfer.setPassword(password); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.preserveFileTimestampOnUpload != null){ transfer.setPreserveFileUploadTimestamp(preserveFileTimestampOnUpload); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.preserveFileTimestampOnDownload != null){ transfer.setPreserveFileDownloadTimestamp(preserveFileTimestampOnDownload); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.useDebugMode != null){ transfer.setDebug(useDebugMode); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.debugStream != null){ transfer.setDebugStream(debugStream); }
        } catch (FileTransferException e){ throw e; }

        try {
            if (this.localDirectory != null){ transfer.setLocalDir(localDirectory); }
        } catch (FileTransferException e){ throw e; }

        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[6])
                .append(protocol)
                .append(labels[9])
                .append(hostname)
                .append('\'')
                .append(labels[2])
                .append(port)
                .append(labels[3])
                .append(connectionTimeout)
                .append(labels[4])
                .append(username)
                .append('\'')
                .append(labels[1])
                .append(preserveFileTimestampOnUpload)
                .append(labels[8])
                .append(preserveFileTimestampOnDownload)
                .append(labels[7])
                .append(useDebugMode)
                .append(labels[5])
                .append(debugStream)
                .append('}')
                .toString();
    }

    private static final String[] labels;

    static {
        // Decodes the obfuscated labels used by toString(): two packed sources of length-prefixed
        // segments, each XOR-masked with its own key
        String[] decoded = new String[10];
        int count = 0;
        String[] packedSources = {"", ""};
        int[] keys = {64, 43};
        int[] firstSegmentLengths = {12, 34};
        int[] mask = {51, 73, 72, 33, 105, 13, 50};
        for (int source = 0; source < packedSources.length; source++) {
            String packed = packedSources[source];
            int position = 0;
            int segmentLength = firstSegmentLengths[source];
            while (true) {
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[source] ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(position);
                position++;
            }
        }

        labels = decoded;
    }
}
