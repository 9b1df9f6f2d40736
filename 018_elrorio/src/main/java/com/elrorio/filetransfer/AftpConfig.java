package com.elrorio.filetransfer;

import com.elrorio.Duration;
import com.elrorio.KeyStoreUtil;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpConfig extends TransferSettings {

    protected TransferSettings2 connectionSettings;
    protected File keyStoreFile;
    protected String keyStorePassword;
    protected Duration uploadRate;
    protected Duration downloadRate;
    protected Boolean useCongestionControl;
    protected Boolean suppressCompression;
    protected String[] compressionTypes;
    protected Long compressionThreshold;
    protected TimeZone timeZone;

    private static final String[] labels3;

    // unpacks the labels used by toString
    static {
        String[] decoded = new String[10];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0017';
        int offset = -1;
        outer:
        while (true) {
            int key = 27;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        labels3 = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0010';
                        offset = -1;
                        break;
                }
                key = 19;
                offset++;
                part = packed.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    public AftpConfig(String host, Integer port, Time connectTimeout, String targetDir, String user, Boolean useZLib, Boolean privateKey, Boolean useCcc, PrintStream logStream, File keyStore, TransferSettings2 connectionSettings, File keyStoreFile, String keyStorePassword, Duration uploadRate, Duration downloadRate, Boolean useCongestionControl, Boolean suppressCompression, String[] compressionTypes, Long compressionThreshold, TimeZone timeZone) {
        super(Protocol2.AFTP, host, port, connectTimeout, targetDir, user, useZLib, privateKey, useCcc, logStream, keyStore);
        this.connectionSettings = connectionSettings;
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
        this.uploadRate = uploadRate;
        this.downloadRate = downloadRate;
        this.useCongestionControl = useCongestionControl;
        this.suppressCompression = suppressCompression;
        this.compressionTypes = compressionTypes;
        this.compressionThreshold = compressionThreshold;
        this.timeZone = timeZone;
    }

    public TransferSettings2 getConnectionSettings() {
        return connectionSettings;
    }

    public void setConnectionSettings(TransferSettings2 connectionSettings) {
        this.connectionSettings = connectionSettings;
    }

    public File getKeyStoreFile() {
        return keyStoreFile;
    }

    public void setKeyStoreFile(File keyStoreFile) {
        this.keyStoreFile = keyStoreFile;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public Duration getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(Duration uploadRate) {
        this.uploadRate = uploadRate;
    }

    public Duration getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(Duration downloadRate) {
        this.downloadRate = downloadRate;
    }

    public Boolean getUseCongestionControl() {
        return useCongestionControl;
    }

    public void setUseCongestionControl(Boolean useCongestionControl) {
        this.useCongestionControl = useCongestionControl;
    }

    public Boolean getSuppressCompression() {
        return suppressCompression;
    }

    public void setSuppressCompression(Boolean suppressCompression) {
        this.suppressCompression = suppressCompression;
    }

    public String[] getCompressionTypes() {
        return compressionTypes;
    }

    public void setCompressionTypes(String[] compressionTypes) {
        this.compressionTypes = compressionTypes;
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
    public TransferTask applyTo(FileTransfer fileTransfer) throws FileTransferException {
        super.applyTo(fileTransfer);
        if (fileTransfer instanceof AftpFileTransfer) {
            applyAftpSettings( (AftpFileTransfer) fileTransfer);
        }
        return this;
    }

    public void applyAftpSettings(AftpFileTransfer fileTransfer) throws FileTransferException {
        if (connectionSettings != null) {
            connectionSettings.applyTo(fileTransfer);
        }
        applySslKeyStore(fileTransfer);
        if (uploadRate != null) {
            fileTransfer.setUploadRate(uploadRate.toNanos());
        }
        if (downloadRate != null) {
            fileTransfer.setDownloadRate(downloadRate.toNanos());
        }
        if (useCongestionControl != null) {
            fileTransfer.setUseCongestionControl(useCongestionControl);
        }
        if (useCongestionControl != null) {
            if (useCongestionControl) {
                fileTransfer.setCompressionDecision(compressionThreshold,
                        compressionTypes != null ? compressionTypes : new String[0]);
            } else {
                fileTransfer.suppressCompressionDecision();
            }
        }
        if (timeZone != null) {
            fileTransfer.setTimeZone(timeZone);
        }
    }

    public void applySslKeyStore(AftpFileTransfer fileTransfer) throws FileTransferException {
        // check if we have a key store to apply
        if (keyStoreFile == null) {
            return;
        }

        try {

            // read the key store
            KeyStore keyStore =
                    KeyStoreUtil.readKeyStoreDefault(keyStoreFile, keyStorePassword);
            // copy the key store
            keyStore = KeyStoreUtil.copyKeyStore(keyStore, keyStorePassword);
            // set the key store
            fileTransfer.setSslKeyStore(keyStore);

        } catch (Exception e) {

            throw FileTransferException.wrap(e);

        }
    }

    @Override
    public String toString() {
        return labels3[2] + connectionSettings + labels3[8] + keyStoreFile +
                labels3[6] + keyStorePassword + '\'' +
                labels3[3] + uploadRate + labels3[9] + downloadRate + labels3[0] +
                useCongestionControl + labels3[5] + suppressCompression + labels3[4] +
                Arrays.toString(compressionTypes) + labels3[7] + compressionThreshold +
                labels3[1] + timeZone + '}';
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 126;
                    break;
                case 1:
                    mix = 37;
                    break;
                case 2:
                    mix = 29;
                    break;
                case 3:
                    mix = 5;
                    break;
                case 4:
                    mix = 63;
                    break;
                case 5:
                    mix = 6;
                    break;
                default:
                    mix = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }
}
