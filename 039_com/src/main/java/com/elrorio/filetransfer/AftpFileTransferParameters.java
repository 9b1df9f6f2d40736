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
    private static final String[] labelArray;

    // Unpacks the label texts used by toString(); the packed data holds two parts
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int key = 57;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 25;
            key = 95;
            offset = -1;
        }
        labelArray = decoded;
    }

	public AftpFileTransferParameters(
        String host, 
        Integer port, 
        Time connectionTimeout,
        String username,
        String password, 
        Boolean passive, 
        Boolean binaryTransferFlag, 
        Boolean highestPossibleSecurity, 
        PrintStream debugStream,
        File serverKeyFile, 
        AftpSecurityMode securityMode, 
        File clientKeyFile,
        String clientKeyFilePassword,
        TransferRate uploadRate, 
        TransferRate downloadRate, 
        Boolean useCongestionControl,
        Boolean useCompression, 
        String[] compressionExcludedFileExtensions, 
        Long compressionMinFileSize,
        TimeZone timeZone
    ) {
        super(
            Protocol.AFTP, 
            host, 
            port, 
            connectionTimeout,
            username, 
            password, 
            passive,
            binaryTransferFlag, 
            highestPossibleSecurity, 
            debugStream, 
            serverKeyFile
        );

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

    public void setCompressionExcludedFileExtensions(
	    String[] compressionExcludedFileExtensions) {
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
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        super.applyTo(fileTransfer);
        if (fileTransfer instanceof AftpFileTransfer)
            applySpecificTo((AftpFileTransfer) fileTransfer);
        return this;
    }

    public void applySpecificTo(AftpFileTransfer fileTransfer) throws FileTransferException {
        boolean branching = AbstractFileTransfer.isBranching();
        if (securityMode != null)
            securityMode.applyTo(fileTransfer);
        applyClientKeyFile(fileTransfer);
        if (uploadRate != null)
            fileTransfer.setUploadRate(uploadRate.value());
        if (downloadRate != null)
            fileTransfer.setDownloadRate(downloadRate.value());
        if (useCongestionControl != null)
            fileTransfer.setUseCongestionControl(useCongestionControl);
        if (useCongestionControl != null) {
            if (!useCongestionControl)
                fileTransfer.suppressCompressionDecision();
            // after suppressing, the decision is still set unless the shared flag is raised
            if (useCongestionControl || !branching)
                fileTransfer.setCompressionDecision(compressionMinFileSize, 
                        compressionExcludedFileExtensions != null ? compressionExcludedFileExtensions : new String[0]);
        }
        if (timeZone != null)
            fileTransfer.setTimeZone(timeZone);
    }

    public void applyClientKeyFile(AftpFileTransfer fileTransfer) throws FileTransferException {
        if (clientKeyFile == null)
            return;

        try {
            fileTransfer.setSslKeyStore(KeyStores.toSslKeyStore(KeyStores.load(clientKeyFile, clientKeyFilePassword), clientKeyFilePassword));
        }
        catch (Exception ex) {
			throw FileTransferException.wrap(ex);
        }
    }

    @Override
    public String toString() {
        return 
	        labelArray[6] +
                securityMode +
                labelArray[4] + clientKeyFile +
                labelArray[5] + uploadRate +
                labelArray[0] + downloadRate +
                labelArray[7] + useCongestionControl +
                labelArray[1] + useCompression +
                labelArray[2] + Arrays.toString(compressionExcludedFileExtensions) +
                labelArray[8] + compressionMinFileSize +
                labelArray[3] + timeZone +
                '}';
    }

    // XOR-decodes one packed chunk with the given key and a fixed 7-step mask
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        } while (++i < chars.length);
        return new String(chars).intern();
    }
}
