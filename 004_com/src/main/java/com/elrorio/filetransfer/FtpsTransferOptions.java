/*
 * Holds optional FTPS settings, including a key file and a certificate file with their passwords,
 * on top of the shared TransferConfig settings, and pushes them onto a transfer. Unlike the FTP
 * variant, the protocol is a constructor argument, so one class serves whichever Protocol2 value
 * the caller passes. applyTo runs the TransferConfig step first. Then, only for an FtpsTransfer,
 * applyFtpsOptions forwards each non-null field, handling the key and certificate before the other
 * options. All fields are mutable and are read when applyTo runs.
 */
package com.elrorio.filetransfer;

import com.elrorio.Duration;
import com.elrorio.TimeValue2;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class FtpsTransferOptions extends TransferConfig {

    /**
     * keyFile and certFile decide whether their matching password is used at all; a password set
     * without its file is never passed on.
     */
    protected File keyFile;
    protected String keyPassword;
    protected File certFile;
    protected String certPassword;
    protected Boolean implicitTls;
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
     * The first eleven arguments go straight to TransferConfig. The next four fill the key and
     * certificate fields in order: sslContext, cipherSuites, securityProtocols, securityProtocol.
     * The last ten fill the remaining fields in declaration order, so transferFileName becomes
     * timeZone.
     */
    public FtpsTransferOptions(Protocol2 type, String host, Integer port, Duration mode, String username, String password, Boolean proxyAutoDetect, Boolean autoDetectPortType, Boolean autoDetect, PrintStream mode2, File socketFactory, File sslContext, String cipherSuites, File securityProtocols, String securityProtocol, Boolean implicitTls, TransferFilter transferFilter, TimeValue2 createChannelHandler, String logStream, Boolean autoAttach, Boolean keepAlive, Boolean epsvMode, Boolean useUtf8, String proxyUrl, TimeZone transferFileName) {
        super(type, host, port, mode, username, password, proxyAutoDetect, autoDetectPortType, autoDetect, mode2, socketFactory);
        this.keyFile = sslContext;
        this.keyPassword = cipherSuites;
        this.certFile = securityProtocols;
        this.certPassword = securityProtocol;
        this.implicitTls = implicitTls;
        this.filter = transferFilter;
        this.bufferSize = createChannelHandler;
        this.encoding = logStream;
        this.binaryMode = autoAttach;
        this.keepAlive = keepAlive;
        this.autoLogin = epsvMode;
        this.useUtf8 = useUtf8;
        this.locale = proxyUrl;
        this.timeZone = transferFileName;
    }

    public File getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(File keyFile) {
        this.keyFile = keyFile;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public File getCertFile() {
        return certFile;
    }

    public void setCertFile(File certFile) {
        this.certFile = certFile;
    }

    public String getCertPassword() {
        return certPassword;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    public Boolean getImplicitTls() {
        return implicitTls;
    }

    public void setImplicitTls(Boolean implicitTls) {
        this.implicitTls = implicitTls;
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
    public FtpsTransferOptions applyTo(FileTransfer transfer) throws FileTransferException {
        // Base settings go first so the FTPS settings are applied on top of them; any other
        // transfer type gets only the base settings, with no error.
        super.applyTo(transfer);
        if (transfer instanceof FtpsTransfer) {
            applyFtpsOptions((FtpsTransfer) transfer);
        }
        return this;
    }

    /**
     * Key and certificate handling come before every other option, and an exception from either
     * stops everything after it; each remaining field is forwarded only when it is non-null, in
     * declaration order.
     */
    public void applyFtpsOptions(FtpsTransfer transfer) throws FileTransferException {
        if (keyFile != null) {
            // The file is passed as an absolute path, so a relative keyFile is resolved against
            // the working directory at apply time, not at construction; keyPassword may still be
            // null here.
            transfer.authenticate(keyFile.getAbsolutePath(), keyPassword);
        }
        if (certFile != null) {
            // Same pattern as the key file: an absolute path plus the certificate's own password,
            // which may be null.
            transfer.login(certFile.getAbsolutePath(), certPassword);
        }
        if (implicitTls != null) {
            transfer.setSecureMode(implicitTls);
        }
        if (filter != null) {
            filter.applyTo(transfer);
        }
        if (bufferSize != null) {
            // The result of getSecondsValue() is narrowed to int by the cast before it reaches
            // setPort.
            transfer.setPort((int) bufferSize.getSecondsValue());
        }
        if (encoding != null) {
            transfer.setUserName(encoding);
        }
        if (binaryMode != null) {
            transfer.setDebug(binaryMode);
        }
        if (keepAlive != null) {
            transfer.setRetryEnabled(keepAlive);
        }
        if (autoLogin != null) {
            transfer.setPassiveMode(autoLogin);
        }
        if (useUtf8 != null) {
            transfer.setVerbose(useUtf8);
        }
        if (locale != null) {
            transfer.setProxy(locale);
        }
        if (timeZone != null) {
            transfer.setTimeZone(timeZone);
        }
    }

    @Override
    public String toString() {
        // Only the ten fields after certPassword are printed; the key file, the certificate file
        // and both passwords never appear in the output.
        return messages[5] +
                implicitTls +
                messages[9] +
                filter +
                messages[2] +
                bufferSize +
                messages[1] +
                encoding +
                '\'' +
                messages[7] +
                binaryMode +
                messages[6] +
                keepAlive +
                messages[3] +
                autoLogin +
                messages[0] +
                useUtf8 +
                messages[4] +
                locale +
                '\'' +
                messages[8] +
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
            chars[0] ^= 81;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
