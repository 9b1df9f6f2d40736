package com.elrorio.filetransfer;

import com.elrorio.Duration;

import java.io.File;
import java.io.PrintStream;

/**
 * Common connection settings. Every value that is not null is applied to a {@link FileTransfer} by
 * {@link #applyTo(FileTransfer)}; null values leave the connection unchanged.
 */
public class TransferConfig implements FileTransferOperation {

    protected Protocol2 protocol;
    protected String host;
    protected Integer port;
    protected Duration mode;
    protected String username;
    protected String password;
    protected Boolean passiveMode;
    protected Boolean useSsl;
    protected Boolean compression;
    protected PrintStream logStream;
    protected File logFile;

    public TransferConfig(Protocol2 protocol, String host, Integer port, Duration mode,
                          String username, String password, Boolean passiveMode, Boolean useSsl,
                          Boolean compression, PrintStream logStream, File logFile) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.mode = mode;
        this.username = username;
        this.password = password;
        this.passiveMode = passiveMode;
        this.useSsl = useSsl;
        this.compression = compression;
        this.logStream = logStream;
        this.logFile = logFile;
    }

    public Protocol2 getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol2 protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Duration getMode() {
        return mode;
    }

    public void setMode(Duration mode) {
        this.mode = mode;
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

    public Boolean getPassiveMode() {
        return passiveMode;
    }

    public void setPassiveMode(Boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public Boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(Boolean useSsl) {
        this.useSsl = useSsl;
    }

    public Boolean getCompression() {
        return compression;
    }

    public void setCompression(Boolean compression) {
        this.compression = compression;
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(PrintStream logStream) {
        this.logStream = logStream;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer connection) throws FileTransferException {
        if (host != null)
            connection.setHost(host);
        if (port != null)
            connection.setPort(port);
        if (mode != null)
            connection.setTimeout(mode.toMillis());
        if (username != null)
            connection.setUsername(username);
        if (password != null)
            connection.setPassword(password);
        if (passiveMode != null)
            connection.setPassiveMode(passiveMode);
        if (useSsl != null)
            connection.setUseSsl(useSsl);
        if (compression != null)
            connection.setCompression(compression);
        if (logStream != null)
            connection.setLogStream(logStream);
        if (logFile != null)
            connection.setLogFile(logFile);
        return this;
    }

    @Override
    public String toString() {
        return STRINGS[8] + protocol + STRINGS[7] + host + '\'' +
                STRINGS[4] + port + STRINGS[2] + mode +
                STRINGS[3] + username + '\'' +
                STRINGS[9] + password + '\'' +
                STRINGS[1] + passiveMode + STRINGS[6] + useSsl +
                STRINGS[5] + compression + STRINGS[0] + logStream +
                '}';
    }

    // <editor-fold desc="String Encoding implementation">

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String text) {
        char[] chars;
        int length = (chars = text.toCharArray()).length;
        if (length < 2)
            chars[0] ^= '*';
        return chars;
    }

    private static String decode(char[] chars) {
        char[] buffer;
        int length = (buffer = chars).length;
        for (int i = 0; length > i; ++i) {
            buffer[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 42 : 103 : 25 : 26 : 80;
        }

        return (new String(buffer)).intern();
    }

    // </editor-fold>
}
