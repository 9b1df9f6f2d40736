/*
 * Holds the AFTP-specific connection settings on top of the common transfer parameters and pushes
 * them into a transfer object. The constructor fixes the protocol to AFTP and stores every value
 * as given, and the setters can change any value later. applyTo applies the shared parameters
 * first, then applies the AFTP ones only when the target is an AftpFileTransfer. Every setting
 * held in a wrapper or object field is optional: a null leaves the transfer's current behaviour
 * unchanged. toString reads its label text from a static table that is filled once when the class
 * loads.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.RateLimit;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpFileTransferParameters extends FileTransferParameters {

    /**
     * A null value means applySpecificTo does not touch the transfer's security mode.
     */
    protected AftpSecurityMode securityMode;

    protected File clientKeyFile;
    /**
     * The same password is passed both when reading the key file and when loading the key store
     * from it.
     */
    protected String clientKeyFilePassword;

    protected RateLimit uploadRate;
    protected RateLimit downloadRate;

    /**
     * Boolean wrappers so that null can mean "not set", which is different from an explicit false.
     */
    protected Boolean useCongestionControl;
    protected Boolean useCompression;

    /**
     * Used only when useCompression is TRUE; a null list is replaced by an empty array when it is
     * applied.
     */
    protected String[] compressionExcludedFileExtensions;
    protected Long compressionMinFileSize;

    protected TimeZone timeZone;

    // Encoded text pieces used by toString()
    private static final String[] TO_STRING_PARTS;

    static {
        // Ten slots are filled by two unpack calls; the second call starts writing at the index
        // the first one returned, so the two groups never overlap.
        String[] parts = new String[10];
        int count = unpack("", 16, 4, parts, 0);
        unpack("", 17, 70, parts, count);
        TO_STRING_PARTS = parts;
    }

    public AftpFileTransferParameters(String host, Integer port, Time timeout, String user, String password, Boolean hostKeyVerification, Boolean keyboardInteractive, Boolean preferredAuthenticationFirst, PrintStream debug, File debugFile, AftpSecurityMode securityMode, File clientKeyFile, String clientKeyFilePassword, RateLimit uploadRate, RateLimit downloadRate, Boolean useCongestionControl, Boolean useCompression, String[] compressionExcludedFileExtensions, Long compressionMinFileSize, TimeZone timeZone) {
        super(Protocol.AFTP, host, port, timeout, user, password, hostKeyVerification, keyboardInteractive, preferredAuthenticationFirst, debug, debugFile);
        this.securityMode = securityMode;
        this.clientKeyFile = clientKeyFile;
        this.clientKeyFilePassword = clientKeyFilePassword;
        this.uploadRate = uploadRate;
        this.downloadRate = downloadRate;
        this.useCongestionControl = useCongestionControl;
        this.useCompression = useCompression;
        // The array reference is stored directly, so later changes to the caller's array are seen
        // here.
        this.compressionExcludedFileExtensions = compressionExcludedFileExtensions;
        this.compressionMinFileSize = compressionMinFileSize;
        this.timeZone = timeZone;
    }

    public AftpSecurityMode getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(AftpSecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public File getClientKeyFile() {
        return clientKeyFile;
    }

    public void setClientKeyFile(File clientKeyFile) {
        this.clientKeyFile = clientKeyFile;
    }

    public String getClientKeyFilePassword() {
        return clientKeyFilePassword;
    }

    public void setClientKeyFilePassword(String clientKeyFilePassword) {
        this.clientKeyFilePassword = clientKeyFilePassword;
    }

    public RateLimit getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(RateLimit uploadRate) {
        this.uploadRate = uploadRate;
    }

    public RateLimit getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(RateLimit downloadRate) {
        this.downloadRate = downloadRate;
    }

    public Boolean getUseCongestionControl() {
        return useCongestionControl;
    }

    public void setUseCongestionControl(Boolean useCongestionControl) {
        this.useCongestionControl = useCongestionControl;
    }

    public Boolean getUseCompression() {
        return useCompression;
    }

    public void setUseCompression(Boolean useCompression) {
        this.useCompression = useCompression;
    }

    /**
     * Returns the internal array itself rather than a copy.
     */
    public String[] getCompressionExcludedFileExtensions() {
        return compressionExcludedFileExtensions;
    }

    public void setCompressionExcludedFileExtensions(String[] compressionExcludedFileExtensions) {
        this.compressionExcludedFileExtensions = compressionExcludedFileExtensions;
    }

    public Long getCompressionMinFileSize() {
        return compressionMinFileSize;
    }

    public void setCompressionMinFileSize(Long compressionMinFileSize) {
        this.compressionMinFileSize = compressionMinFileSize;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        // Base parameters go first so the AFTP-specific values below are applied on top of them.
        super.applyTo(transfer);
        // Any other kind of transfer receives only the common settings; the method returns this in
        // both cases.
        if (transfer instanceof AftpFileTransfer) {
            applySpecificTo((AftpFileTransfer) transfer);
        }
        return this;
    }

    public void applySpecificTo(AftpFileTransfer ft) throws FileTransferException {
        // Settings are applied in a fixed order, and each one is skipped when its field is null.
        if (securityMode != null) {
            securityMode.applyTo(ft);
        }
        applyClientKeyFile(ft);
        if (uploadRate != null) {
            ft.setUploadRate(uploadRate.value());
        }
        if (downloadRate != null) {
            ft.setDownloadRate(downloadRate.value());
        }
        if (useCongestionControl != null) {
            ft.setUseCongestionControl(useCongestionControl.booleanValue());
        }
        if (useCompression != null) {
            // TRUE installs a compression decision built from the minimum size, which may be null,
            // and the exclusion list; FALSE suppresses compression; null leaves the transfer as it
            // is.
            if (useCompression.booleanValue()) {
                ft.setCompressionDecision(compressionMinFileSize, compressionExcludedFileExtensions == null ? new String[0] : compressionExcludedFileExtensions);
            } else {
                ft.suppressCompressionDecision();
            }
        }
        if (timeZone != null) {
            ft.setTimeZone(timeZone);
        }
    }

    public void applyClientKeyFile(AftpFileTransfer ft) throws FileTransferException {
        // With no key file there is nothing to load, and the password is ignored.
        if (clientKeyFile == null) {
            return;
        }
        try {
            ft.setSslKeyStore(KeyStoreLoader.loadKeyStore(KeyStoreLoader.readKeyStore(clientKeyFile, clientKeyFilePassword), clientKeyFilePassword));
        } catch (Exception e) {
            // Any failure while reading or loading the key store reaches callers only as a
            // FileTransferException.
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String toString() {
        // The table pieces are used out of index order, and clientKeyFilePassword is never
        // included in the output.
        String[] parts = TO_STRING_PARTS;
        return parts[5] + securityMode +
                parts[0] + clientKeyFile +
                parts[2] + uploadRate +
                parts[4] + downloadRate +
                parts[9] + useCongestionControl +
                parts[8] + useCompression +
                parts[7] + Arrays.toString(compressionExcludedFileExtensions) +
                parts[6] + compressionMinFileSize +
                parts[3] + timeZone +
                '}';
    }

    // Splits a packed string into segments (each after the first is preceded by its length char) and decodes them into target.
    private static int unpack(String packed, int firstLength, int seed, String[] target, int count) {
        // The first segment's length comes from firstLength; every later length is the numeric
        // value of the single char just before that segment. For example, "abc" + (char) 2 + "de"
        // with firstLength 3 yields "abc" and "de" and returns count + 2.
        int segmentLength = firstLength;
        int index = 0;
        while (true) {
            target[count++] = decode(packed.substring(index, index + segmentLength), seed);
            index += segmentLength;
            if (index >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(index);
            index++;
        }
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            // Each char is XORed with seed ^ mask(index); with seed 4 at index 0, the key is 4 ^
            // 93 = 89.
            chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
            index++;
        } while (index < chars.length);
        // The result is interned, so equal decoded pieces share a single String instance.
        return new String(chars).intern();
    }

    private static int mask(int position) {
        // The mask repeats every seven positions; position 8 gives 8 % 7 = 1, so it returns 87.
        switch (position % 7) {
            case 0:
                return 93;
            case 1:
                return 87;
            case 2:
                return 36;
            case 3:
                return 67;
            case 4:
                return 72;
            case 5:
                return 60;
            default:
                return 107;
        }
    }
}
