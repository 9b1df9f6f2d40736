package com.elrorio.filetransfer;

import com.elrorio.Duration;
import com.elrorio.TimeValue2;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class TransferConfig2 extends TransferConfig {
    protected File localFile;
    protected String remoteDirectory;
    protected TransferFilter filter;
    protected TimeValue2 connectTimeout;
    protected TimeValue2 readTimeout;
    protected String charset;
    protected TimeZone timeZone;

    public TransferConfig2(String host, Integer port, Duration duration, String username, String password, Boolean passiveMode, Boolean useSsl, Boolean compression, PrintStream logStream, File logFile, File localFile, String remoteDirectory, TransferFilter filter, TimeValue2 connectTimeout, TimeValue2 readTimeout, String charset, TimeZone timeZone) {
        super(Protocol2.SFTP, host, port, duration, username, password, passiveMode, useSsl, compression, logStream, logFile);
        this.localFile = localFile;
        this.remoteDirectory = remoteDirectory;
        this.filter = filter;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.charset = charset;
        this.timeZone = timeZone;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public TransferFilter getFilter() {
        return filter;
    }

    public void setFilter(TransferFilter filter) {
        this.filter = filter;
    }

    public TimeValue2 getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(TimeValue2 connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public TimeValue2 getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(TimeValue2 readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override public TransferConfig2 applyTo(FileTransfer fileTransfer) throws FileTransferException {
        super.applyTo(fileTransfer);
        if (fileTransfer instanceof SftpFileTransfer) {
            applySettings((SftpFileTransfer) fileTransfer);
        }
        return this;
    }

    public void applySettings(SftpFileTransfer sftp) throws FileTransferException {
        if (localFile != null) {
            // the local file is not passed on to the session
        }
        if (filter != null) {
            filter.applyTo(sftp);
        }
        if (connectTimeout != null) {
            sftp.setTimeout((int) connectTimeout.getSecondsValue());
        }
        if (readTimeout != null) {
            sftp.setTimeout((int) readTimeout.getSecondsValue());
        }
        if (charset != null) {
            sftp.setCharset(charset);
        }
        if (timeZone != null) {
            sftp.setTimeZone(timeZone);
        }
    }

    @Override public String toString() {
        return encodedStrings[1] + localFile + '\'' + encodedStrings[2] + remoteDirectory + '\'' + encodedStrings[0] + filter + encodedStrings[5] + connectTimeout + encodedStrings[4] + readTimeout + encodedStrings[6] + charset + '\'' + encodedStrings[3] + timeZone + '}';
    }

    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; length > i; i++) {
            result[i] ^= (i % 5 == 0 ? 0x2c : (i % 5 == 1 ? 0x1e : (i % 5 == 2 ? 0x68 : (i % 5 == 3 ? 0x57 : 0x6e))));
        }
        return new String(result).intern();
    }
}
