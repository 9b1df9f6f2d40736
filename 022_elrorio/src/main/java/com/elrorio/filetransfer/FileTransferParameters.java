package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

/**
 * Holds well-known parameters that are applied to a {@link FileTransfer}.
 *
 */
public class FileTransferParameters implements FileTransferOperation {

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
    private static final String[] TEXTS;

    // Decodes the class's text constants, stored in two parts with different keys.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int chunkLength = 33;
        int key = 117;
        boolean secondPart = false;
        int offset = -1;
        int[] masks = {58, 43, 47, 60, 39, 12, 76};
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < data.length()) {
                chunkLength = data.charAt(offset);
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                chunkLength = 32;
                key = 80;
                offset = -1;
            } else {
                break;
            }
        }
        TEXTS = decoded;
    }

    public FileTransferParameters(Protocol protocol, String hostname, Integer port, Time connectionTimeout, String username, String password,
        Boolean preserveFileTimestampOnUpload, Boolean preserveFileTimestampOnDownload, Boolean useDebugMode, PrintStream debugStream, File localDirectory) {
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
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        try {
            if (hostname != null) {
                fileTransfer.setHostname(hostname);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (port != null) {
                fileTransfer.setPort(port);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (connectionTimeout != null) {
                fileTransfer.setTimeout(connectionTimeout.toMillis());
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (username != null) {
                fileTransfer.setUsername(username);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (password != null) {
                fileTransfer.setPassword(password);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (preserveFileTimestampOnUpload != null) {
                fileTransfer.setPreserveFileUploadTimestamp(preserveFileTimestampOnUpload);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (preserveFileTimestampOnDownload != null) {
                fileTransfer.setPreserveFileDownloadTimestamp(preserveFileTimestampOnDownload);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (useDebugMode != null) {
                fileTransfer.setDebug(useDebugMode);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (debugStream != null) {
                fileTransfer.setDebugStream(debugStream);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        try {
            if (localDirectory != null) {
                fileTransfer.setLocalDir(localDirectory);
            }
        } catch (FileTransferException e) {
            throw toTransferException(e);
        }
        return this;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TEXTS[0]).append(protocol);
        sb.append(TEXTS[5]).append(hostname).append('\'');
        sb.append(TEXTS[3]).append(port);
        sb.append(TEXTS[9]).append(connectionTimeout);
        sb.append(TEXTS[2]).append(username).append('\'');
        sb.append(TEXTS[8]).append(preserveFileTimestampOnUpload);
        sb.append(TEXTS[1]).append(preserveFileTimestampOnDownload);
        sb.append(TEXTS[7]).append(useDebugMode);
        sb.append(TEXTS[6]).append(debugStream);
        sb.append('}');
        return sb.toString();
    }

    private static FileTransferException toTransferException(FileTransferException e) {
        return e;
    }
}
