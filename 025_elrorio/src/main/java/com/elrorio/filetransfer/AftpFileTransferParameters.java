package com.elrorio.filetransfer;

import com.elrorio.util.Time;
import com.elrorio.util.TransferRate;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpFileTransferParameters extends FileTransferParameters {

    protected AftpSecurityMode securityMode;
    protected File clientKeyFile;
    protected String clientKeyFilePassword;
    protected TransferRate uploadRate;
    protected TransferRate downloadRate;
    protected Boolean useCongestionControl;
    protected Boolean useCompression;
    protected String[] compressionExcludedFileExtensions;
    protected Long compressionMinFileSize;
    protected TimeZone timeZone;
    private static final String[] strings;

    // Decodes the packed text constants used by toString().
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = ')';
        int position = -1;
        int key = 68;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0010';
            position = -1;
            key = 93;
            lastPart = true;
        }
        strings = decoded;
    }

    public AftpFileTransferParameters(String server, Integer port, Time connectionTimeout, String user, String password, Boolean binaryMode, Boolean passiveMode, Boolean serverTimeZoneSameAsLocal, PrintStream logStream, File logFile, AftpSecurityMode securityMode, File clientKeyFile, String clientKeyFilePassword, TransferRate uploadRate, TransferRate downloadRate, Boolean useCongestionControl, Boolean useCompression, String[] compressionExcludedFileExtensions, Long compressionMinFileSize, TimeZone timeZone) {
        super(Protocol.AFTP, server, port, connectionTimeout, user, password, binaryMode, passiveMode, serverTimeZoneSameAsLocal, logStream, logFile);
        this.securityMode = securityMode;
        this.clientKeyFile = clientKeyFile;
        this.clientKeyFilePassword = clientKeyFilePassword;
        this.uploadRate = uploadRate;
        this.downloadRate = downloadRate;
        this.useCongestionControl = useCongestionControl;
        this.useCompression = useCompression;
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

    public TransferRate getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(TransferRate uploadRate) {
        this.uploadRate = uploadRate;
    }

    public TransferRate getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(TransferRate downloadRate) {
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
        super.applyTo(transfer);

        if (transfer instanceof AftpFileTransfer) {
            applySpecificTo((AftpFileTransfer) transfer);
        }

        return this;
    }

    public void applySpecificTo(AftpFileTransfer aftpFT) throws FileTransferException {
        if (securityMode != null) {
            securityMode.applyTo(aftpFT);
        }

        applyClientKeyFile(aftpFT);

        if (uploadRate != null) {
            aftpFT.setUploadRate(uploadRate.value());
        }

        if (downloadRate != null) {
            aftpFT.setDownloadRate(downloadRate.value());
        }

        if (useCongestionControl != null) {
            aftpFT.setUseCongestionControl(useCongestionControl);
        }

        if (useCompression != null) {
            if (useCompression) {
                Long minFileSize = this.compressionMinFileSize;
                String[] fileExtensions = this.compressionExcludedFileExtensions != null ? this.compressionExcludedFileExtensions : new String[0];
                aftpFT.setCompressionDecision(minFileSize, fileExtensions);
            } else {
                aftpFT.suppressCompressionDecision();
            }
        }

        if (timeZone != null) {
            aftpFT.setTimeZone(timeZone);
        }
    }

    public void applyClientKeyFile(AftpFileTransfer aftpFileTransfer) throws FileTransferException {
        if (clientKeyFile == null) {
            return;
        }

        try {
            aftpFileTransfer.setSslKeyStore(KeyStores.sslKeyStore(KeyStores.load(clientKeyFile, clientKeyFilePassword), clientKeyFilePassword));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + securityMode +
                strings[8] + clientKeyFile +
                strings[3] + uploadRate +
                strings[4] + downloadRate +
                strings[1] + useCongestionControl +
                strings[6] + useCompression +
                strings[2] + Arrays.toString(compressionExcludedFileExtensions) +
                strings[9] + compressionMinFileSize +
                strings[5] + timeZone +
                '}';
    }
}
