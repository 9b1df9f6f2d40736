/*
 * Holds optional FTP settings on top of the shared TransferConfig ones and pushes them onto a
 * transfer. applyTo first lets TransferConfig apply its own settings. Then, only when the target
 * is an FtpTransfer, applyFtpOptions copies each non-null field to one setter or call on it. The
 * fields are plain mutable state set by the constructor or the setters, so a value changed after
 * construction is picked up by the next applyTo. toString joins the field values with labels taken
 * from the messages table.
 */
package com.elrorio.filetransfer;

import com.elrorio.Duration;
import com.elrorio.TimeValue2;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class FtpTransferOptions extends TransferConfig {

    /**
     * Every option uses a boxed or reference type so that null can mean "not set"; applyFtpOptions
     * skips null fields and leaves the transfer's own value in place.
     */
    protected Boolean passive;
    protected TransferFilter filter;
    protected TimeValue2 bufferSize;
    protected String encoding;
    protected Boolean binaryMode;
    protected Boolean keepAlive;
    protected Boolean autoLogin;
    protected Boolean useUtf8;
    protected String locale;
    protected TimeZone timeZone;

    /**
     * Label fragments for toString, built once by decodeString when the class loads; toString
     * reads them by index in a fixed, non-sequential order.
     */
    private static final String[] messages = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * The first eleven arguments go to TransferConfig unchanged, and the last ten fill the FTP
     * fields in declaration order whatever the parameter names say: transferFileName becomes
     * passive, localFile becomes filter and transferMode becomes timeZone.
     */
    public FtpTransferOptions(String host, Integer port, Duration mode, String username, String password, Boolean creator, Boolean listener, Boolean connectionClass, PrintStream logStream, File logLevel, Boolean transferFileName, TransferFilter localFile, TimeValue2 remoteFile, String proxyUrl, Boolean proxyPort, Boolean proxyPassword, Boolean proxyUsername, Boolean retryEnabled, String useUtf8Negotiation, TimeZone transferMode) {
        // The protocol is fixed to FTP here rather than taken from the caller.
        super(Protocol2.FTP,host, port, mode, username, password, creator, listener, connectionClass, logStream, logLevel);
        passive = transferFileName;
        filter = localFile;
        bufferSize = remoteFile;
        encoding = proxyUrl;
        binaryMode = proxyPort;
        keepAlive = proxyPassword;
        autoLogin = proxyUsername;
        useUtf8 = retryEnabled;
        locale = useUtf8Negotiation;
        timeZone = transferMode;
    }

    public Boolean getPassive() {
        return passive;
    }

    public void setPassive(Boolean passive) {
        this.passive = passive;
    }

    public TransferFilter getFilter() {
        return filter;
    }

    public void setFilter(TransferFilter filter) {
        this.filter = filter;
    }

    public TimeValue2 getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(TimeValue2 bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Boolean getBinaryMode() {
        return binaryMode;
    }

    public void setBinaryMode(Boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    public Boolean getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public Boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(Boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public Boolean getUseUtf8() {
        return useUtf8;
    }

    public void setUseUtf8(Boolean useUtf8) {
        this.useUtf8 = useUtf8;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FtpTransferOptions applyTo(FileTransfer transfer) throws FileTransferException {
        // Base settings are applied before the FTP ones, so where both set the same transfer
        // property the FTP value is the one that remains.
        super.applyTo(transfer);
        // A transfer of any other type receives only the base settings and no error is raised;
        // returning this lets calls be chained.
        if (transfer instanceof FtpTransfer) {
            applyFtpOptions((FtpTransfer) transfer);
        }
        return this;
    }

    /**
     * Each step has its own null check and the steps run in field order; an exception from any
     * step stops all the steps after it.
     */
    public void applyFtpOptions(FtpTransfer transfer) throws FileTransferException {
        if (passive != null) {
            transfer.setAutoDetect(passive);
        }
        if (filter != null) {
            // The filter applies itself to the transfer rather than being stored on it.
            filter.applyTo(transfer);
        }
        if (bufferSize != null) {
            // The result of getSecondsValue() is narrowed to int by the cast before it is used as
            // the connection timeout.
            transfer.setConnectionTimeout((int) bufferSize.getSecondsValue());
        }
        if (encoding != null) {
            transfer.setServerCharset(encoding);
        }
        if (binaryMode != null) {
            transfer.setSsl(binaryMode);
        }
        if (keepAlive != null) {
            transfer.setListNames(keepAlive);
        }
        if (autoLogin != null) {
            transfer.setCaching(autoLogin);
        }
        if (useUtf8 != null) {
            transfer.setActive(useUtf8);
        }
        if (locale != null) {
            transfer.createRemoteDir(locale);
        }
        if (timeZone != null) {
            transfer.setTimeZone(timeZone);
        }
    }

    @Override
    public String toString() {
        // Labels and values alternate; encoding and locale are each followed by a closing quote,
        // and the string ends with a closing brace.
        return messages[5] +
                passive +
                messages[6] +
                filter +
                messages[2] +
                bufferSize +
                messages[1] +
                encoding +
                '\'' +
                messages[9] +
                binaryMode +
                messages[4] +
                keepAlive +
                messages[8] +
                autoLogin +
                messages[3] +
                useUtf8 +
                messages[7] +
                locale +
                '\'' +
                messages[0] +
                timeZone +
                '}';
    }

    /**
     * Input shorter than two characters has its first character XORed with the same constant that
     * decodeString uses as its last key; longer input is returned unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
