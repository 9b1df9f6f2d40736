package com.elrorio.filetransfer;

import com.elrorio.Duration;
import com.elrorio.KeyStoreUtils;
import com.elrorio.TimeValue;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * AFTP settings on top of the common {@link TransferConfig} ones. The AFTP specific values are only applied
 * when the connection is an {@link AftpFileTransfer}; null values leave the connection unchanged.
 */
public class AftpTransferConfig extends TransferConfig {

    protected AftpAuthOptions authOptions;
    protected File sslKeyStoreFile;
    protected String sslKeyStorePassword;
    protected TimeValue uploadRateLimit;
    protected TimeValue downloadRateLimit;
    protected Boolean useCongestionControl;
    protected Boolean compressionAllowed;
    protected String[] compressionExceptions;
    protected Long compressionThreshold;
    protected TimeZone timeZone;

    public AftpTransferConfig(String host, Integer port, Duration mode,
                              String username, String password, Boolean passiveMode, Boolean useSsl,
                              Boolean compression, PrintStream logStream, File logFile,
                              AftpAuthOptions authOptions, File sslKeyStoreFile, String sslKeyStorePassword,
                              TimeValue uploadRateLimit, TimeValue downloadRateLimit, Boolean useCongestionControl,
                              Boolean compressionAllowed, String[] compressionExceptions, Long compressionThreshold,
                              TimeZone timeZone) {
        super(Protocol2.AFTP, host, port, mode, username, password, passiveMode, useSsl,
                compression, logStream, logFile);
        this.authOptions = authOptions;
        this.sslKeyStoreFile = sslKeyStoreFile;
        this.sslKeyStorePassword = sslKeyStorePassword;
        this.uploadRateLimit = uploadRateLimit;
        this.downloadRateLimit = downloadRateLimit;
        this.useCongestionControl = useCongestionControl;
        this.compressionAllowed = compressionAllowed;
        this.compressionExceptions = compressionExceptions;
        this.compressionThreshold = compressionThreshold;
        this.timeZone = timeZone;
    }

    public AftpAuthOptions getAuthOptions() {
        return authOptions;
    }

    public void setAuthOptions(AftpAuthOptions authOptions) {
        this.authOptions = authOptions;
    }

    public File getSslKeyStoreFile() {
        return sslKeyStoreFile;
    }

    public void setSslKeyStoreFile(File sslKeyStoreFile) {
        this.sslKeyStoreFile = sslKeyStoreFile;
    }

    public String getSslKeyStorePassword() {
        return sslKeyStorePassword;
    }

    public void setSslKeyStorePassword(String sslKeyStorePassword) {
        this.sslKeyStorePassword = sslKeyStorePassword;
    }

    public TimeValue getUploadRateLimit() {
        return uploadRateLimit;
    }

    public void setUploadRateLimit(TimeValue uploadRateLimit) {
        this.uploadRateLimit = uploadRateLimit;
    }

    public TimeValue getDownloadRateLimit() {
        return downloadRateLimit;
    }

    public void setDownloadRateLimit(TimeValue downloadRateLimit) {
        this.downloadRateLimit = downloadRateLimit;
    }

    public Boolean getUseCongestionControl() {
        return useCongestionControl;
    }

    public void setUseCongestionControl(Boolean useCongestionControl) {
        this.useCongestionControl = useCongestionControl;
    }

    public Boolean getCompressionAllowed() {
        return compressionAllowed;
    }

    public void setCompressionAllowed(Boolean compressionAllowed) {
        this.compressionAllowed = compressionAllowed;
    }

    public String[] getCompressionExceptions() {
        return compressionExceptions;
    }

    public void setCompressionExceptions(String[] compressionExceptions) {
        this.compressionExceptions = compressionExceptions;
    }

    public Long getCompressionThreshold() {
        return compressionThreshold;
    }

    public void setCompressionThreshold(Long compressionThreshold) {
        this.compressionThreshold = compressionThreshold;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer connection) throws FileTransferException {
        super.applyTo(connection);
        if (connection instanceof AftpFileTransfer)
            applyAftpOptions((AftpFileTransfer) connection);
        return this;
    }

    public void applyAftpOptions(AftpFileTransfer aftpTransfer) throws FileTransferException {
        if (authOptions != null)
            authOptions.applyTo(aftpTransfer);
        applySslKeyStore(aftpTransfer);
        if (uploadRateLimit != null)
            aftpTransfer.setUploadRate(uploadRateLimit.toBaseUnits());
        if (downloadRateLimit != null)
            aftpTransfer.setDownloadRate(downloadRateLimit.toBaseUnits());
        if (useCongestionControl != null)
            aftpTransfer.setUseCongestionControl(useCongestionControl);
        if (useCongestionControl != null) {
            if (!useCongestionControl) {
                aftpTransfer.suppressCompressionDecision();
                if (com.elrorio.inet.Message.enabled)
                    aftpTransfer.setCompressionDecision(
                            compressionThreshold,
                            compressionExceptions != null ? compressionExceptions : new String[0]
                    );
            } else {
                aftpTransfer.setCompressionDecision(
                        compressionThreshold,
                        compressionExceptions != null ? compressionExceptions : new String[0]
                );
            }
        }
        if (timeZone != null)
            aftpTransfer.setTimeZone(timeZone);
    }

    public void applySslKeyStore(AftpFileTransfer aftpTransfer) throws FileTransferException {
        if (sslKeyStoreFile == null)
            return;
        try {
            aftpTransfer.setSslKeyStore(KeyStoreUtils.copyKeyStore(
                    KeyStoreUtils.loadKeyStoreFromFile(sslKeyStoreFile, sslKeyStorePassword), sslKeyStorePassword));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[1] + authOptions +
                STRINGS[4] + sslKeyStoreFile +
                STRINGS[8] + sslKeyStorePassword + '\'' +
                STRINGS[5] + uploadRateLimit +
                STRINGS[6] + downloadRateLimit +
                STRINGS[2] + useCongestionControl +
                STRINGS[0] + compressionAllowed +
                STRINGS[9] + Arrays.toString(compressionExceptions) +
                STRINGS[7] + compressionThreshold +
                STRINGS[3] + timeZone +
                '}';
    }

    // <editor-fold desc="String Encoding implementation">

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String text) {
        char[] chars;
        int length = (chars = text.toCharArray()).length;
        if (length < 2)
            chars[0] ^= '\u007f';
        return chars;
    }

    private static String decode(char[] chars) {
        char[] buffer;
        int length = (buffer = chars).length;
        for (int i = 0; length > i; ++i) {
            buffer[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 127 : 24 : 112 : 42 : 52;
        }

        return (new String(buffer)).intern();
    }

    // </editor-fold>
}
