package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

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
    private static final String[] TO_STRING_PARTS;

    // Decodes the packed toString fragments, stored in two packed strings with different keys.
    static {
        String[] strings = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 14;
        int key = 3;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 34;
            key = 44;
            offset = -1;
        }
        TO_STRING_PARTS = strings;
    }

    public FileTransferParameters(Protocol protocol,
                                  String hostname,
                                  Integer port,
                                  Time connectionTimeout,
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
        return TO_STRING_PARTS[3] + protocol + TO_STRING_PARTS[8] + hostname + '\'' + TO_STRING_PARTS[1] + port + TO_STRING_PARTS[6] + connectionTimeout + TO_STRING_PARTS[2] + username + '\'' + TO_STRING_PARTS[4] + preserveFileTimestampOnUpload + TO_STRING_PARTS[7] + preserveFileTimestampOnDownload + TO_STRING_PARTS[5] + useDebugMode + TO_STRING_PARTS[0] + debugStream + '}';
    }
}
