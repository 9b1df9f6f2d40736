/*
 * Holds optional connection and transfer settings and pushes them onto a FileTransfer through
 * applyTo, where a null setting leaves the transfer's own value unchanged. The constructor and
 * setters fill the fields, and applyTo copies each non-null one across in a fixed order and
 * returns this object. toString builds a summary from labels in TEXTS, which the static block
 * fills once at class load through unpack and mask before any instance exists.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

/**
 * Every setting uses a wrapper or reference type, so null can mean "not given" rather than false
 * or zero.
 */
public class FileTransferParameters implements FileTransferOperation {
    protected Protocol protocol;
    protected String hostname;
    protected Integer port;
    protected Time connectionTimeout;
    protected String username;
    protected String password;
    /**
     * Kept apart from the download flag so each direction can be set, or left unset, on its own.
     */
    protected Boolean preserveFileTimestampOnUpload;
    protected Boolean preserveFileTimestampOnDownload;
    protected Boolean useDebugMode;
    protected PrintStream debugStream;
    protected File localDirectory;
    /**
     * Labels for toString, indexed by position in the order unpack stores them; the order of the
     * two unpack calls fixes each index.
     */
    private static final String[] TEXTS;

    static {
        String[] texts = new String[10];
        // The first call stores its strings from index 0 on and returns the next free slot, so the
        // second call continues right after it without overwriting.
        int count = unpack("", '\f', 61, texts, 0);
        unpack("", '"', 13, texts, count);
        TEXTS = texts;
    }

    /**
     * Takes every setting at once; any argument may be null to leave that setting unset for
     * applyTo.
     */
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
            // The Time value is converted to milliseconds, the unit this setTimeout call receives.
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
        // Returning this lets the caller chain further operations on the same object.
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TEXTS[6]).append(protocol);
        builder.append(TEXTS[9]).append(hostname).append('\'');
        builder.append(TEXTS[2]).append(port);
        builder.append(TEXTS[4]).append(connectionTimeout);
        builder.append(TEXTS[1]).append(username).append('\'');
        builder.append(TEXTS[5]).append(preserveFileTimestampOnUpload);
        builder.append(TEXTS[8]).append(preserveFileTimestampOnDownload);
        builder.append(TEXTS[7]).append(useDebugMode);
        builder.append(TEXTS[3]).append(debugStream);
        // Closes the brace that the first label is expected to open.
        builder.append('}');
        return builder.toString();
    }

    // Decodes the length-prefixed, xor-masked strings packed into one literal,
    // storing them from the given index on; returns the next free index.
    private static int unpack(String packed, char size, int key, String[] into, int count) {
        // Starting at -1 lets the loop's leading increment land on 0 for the first segment and
        // step over each length character afterwards.
        int pos = -1;
        while (true) {
            pos++;
            // Segment lengths after the first are read from the character that follows each
            // segment: with a first size of 3, chars 0 to 2 are one segment, index 3 holds the
            // next length, and the next segment starts at 4.
            char[] chars = packed.substring(pos, pos + size).toCharArray();
            int k = 0;
            do {
                // Each character is XORed with the fixed key and a mask chosen by its position
                // within the segment, so the same character can change differently at different
                // positions.
                chars[k] ^= key ^ mask(k);
                k++;
            } while (k < chars.length);
            // Interning makes each decoded label share a single instance with any equal string
            // literal.
            into[count++] = new String(chars).intern();
            pos += size;
            // The loop ends once a segment reaches or passes the end of the literal, so there is
            // no trailing length character.
            if (pos >= packed.length()) {
                return count;
            }
            size = packed.charAt(pos);
        }
    }

    /**
     * The mask repeats every seven positions, so index 7 gets the same value as index 0 and index
     * 9 the same as index 2.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 109;
            case 1:
                return 57;
            case 2:
                return 69;
            case 3:
                return 65;
            case 4:
                return 27;
            case 5:
                return 39;
            default:
                return 124;
        }
    }
}
