package com.elrorio.filetransfer;

import com.elrorio.util.TimeSpan;

import java.io.File;
import java.io.PrintStream;

public class FileTransferParameters implements FileTransferOperation {

    protected Protocol protocol;
    protected String hostname;
    protected Integer port;
    protected TimeSpan connectionTimeout;
    protected String username;
    protected String password;
    protected Boolean preserveFileTimestampOnUpload;
    protected Boolean preserveFileTimestampOnDownload;
    protected Boolean useDebugMode;
    protected PrintStream debugStream;
    protected File localDirectory;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public FileTransferParameters(
            Protocol protocol,
            String hostname,
            Integer port,
            TimeSpan connectionTimeout,
            String username,
            String password,
            Boolean preserveFileTimestampOnUpload,
            Boolean preserveFileTimestampOnDownload,
            Boolean useDebugMode,
            PrintStream debugStream,
            File localDirectory) {
        this.protocol                       = protocol;
        this.hostname                       = hostname;
        this.port                           = port;
        this.connectionTimeout              = connectionTimeout;
        this.username                       = username;
        this.password                       = password;
        this.preserveFileTimestampOnUpload  = preserveFileTimestampOnUpload;
        this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
        this.useDebugMode                   = useDebugMode;
        this.debugStream                    = debugStream;
        this.localDirectory                 = localDirectory;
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

    public TimeSpan getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(TimeSpan connectionTimeout) {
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
        if (!FileTransferEvent.breakFlag()) {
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
        } else {
            if (username != null) {
                transfer.setPassword(password);
            }
            if (preserveFileTimestampOnUpload != null) {
                transfer.setDebug(useDebugMode);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return STRINGS[6] + protocol +
                STRINGS[9] + hostname + '\'' +
                STRINGS[0] + port +
                STRINGS[1] + connectionTimeout +
                STRINGS[4] + username + '\'' +
                STRINGS[7] + preserveFileTimestampOnUpload +
                STRINGS[5] + preserveFileTimestampOnDownload +
                STRINGS[8] + useDebugMode +
                STRINGS[2] + debugStream +
                '}';
    }

    // Reverses the XOR masking applied to the stored text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
