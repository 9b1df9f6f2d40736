package com.elrorio.filetransfer;

import com.elrorio.util.DataSize;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class FtpFileTransferParameters extends FileTransferParameters {

    protected Boolean usePassiveMode;
    protected TransferMode transferMode;
    protected DataSize transferBlockSize;
    protected String wireEncoding;
    protected Boolean useCompression;
    protected Boolean useEprtCommand;
    protected Boolean useEpsvCommand;
    protected Boolean useIP6AutoDetection;
    protected String natAddress;
    protected TimeZone timeZone;

    public FtpFileTransferParameters(String hostname, Integer port, Time connectTimeout,
                                     String username, String password,
                                     Boolean connectOnBuild, Boolean reuseConnections, Boolean loggingEnabled,
                                     PrintStream loggerStream,
                                     File keyPairFile,
                                     Boolean usePassiveMode, TransferMode transferMode, DataSize transferBlockSize,
                                     String wireEncoding, Boolean useCompression, Boolean useEprtCommand,
                                     Boolean useEpsvCommand, Boolean useIP6AutoDetection, String natAddress,
                                     TimeZone timeZone) {
        super(com.elrorio.filetransfer.Protocol.FTP, hostname, port, connectTimeout, username, password, connectOnBuild,
                reuseConnections, loggingEnabled, loggerStream, keyPairFile);
        this.usePassiveMode = usePassiveMode;
        this.transferMode = transferMode;
        this.transferBlockSize = transferBlockSize;
        this.wireEncoding = wireEncoding;
        this.useCompression = useCompression;
        this.useEprtCommand = useEprtCommand;
        this.useEpsvCommand = useEpsvCommand;
        this.useIP6AutoDetection = useIP6AutoDetection;
        this.natAddress = natAddress;
        this.timeZone = timeZone;
    }

    public Boolean getUsePassiveMode() {
        return usePassiveMode;
    }

    public void setUsePassiveMode(Boolean usePassiveMode) {
        this.usePassiveMode = usePassiveMode;
    }

    public TransferMode getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(TransferMode transferMode) {
        this.transferMode = transferMode;
    }

    public DataSize getTransferBlockSize() {
        return transferBlockSize;
    }

    public void setTransferBlockSize(DataSize transferBlockSize) {
        this.transferBlockSize = transferBlockSize;
    }

    public String getWireEncoding() {
        return wireEncoding;
    }

    public void setWireEncoding(String wireEncoding) {
        this.wireEncoding = wireEncoding;
    }

    public Boolean getUseCompression() {
        return useCompression;
    }

    public void setUseCompression(Boolean useCompression) {
        this.useCompression = useCompression;
    }

    public Boolean getUseEprtCommand() {
        return useEprtCommand;
    }

    public void setUseEprtCommand(Boolean useEprtCommand) {
        this.useEprtCommand = useEprtCommand;
    }

    public Boolean getUseEpsvCommand() {
        return useEpsvCommand;
    }

    public void setUseEpsvCommand(Boolean useEpsvCommand) {
        this.useEpsvCommand = useEpsvCommand;
    }

    public Boolean getUseIP6AutoDetection() {
        return useIP6AutoDetection;
    }

    public void setUseIP6AutoDetection(Boolean useIP6AutoDetection) {
        this.useIP6AutoDetection = useIP6AutoDetection;
    }

    public String getNatAddress() {
        return natAddress;
    }

    public void setNatAddress(String natAddress) {
        this.natAddress = natAddress;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FtpFileTransferParameters applyTo(FileTransfer fileTransfer) throws FileTransferException {
        super.applyTo(fileTransfer);
        if (fileTransfer instanceof FtpTransfer) {
            applySpecificTo((FtpTransfer) fileTransfer);
        }
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(stringTable[3]).append(usePassiveMode)
                .append(stringTable[8]).append(transferMode)
                .append(stringTable[0]).append(transferBlockSize)
                .append(stringTable[9]).append(wireEncoding).append('\'')
                .append(stringTable[2]).append(useCompression)
                .append(stringTable[5]).append(useEprtCommand)
                .append(stringTable[4]).append(useEpsvCommand)
                .append(stringTable[6]).append(useIP6AutoDetection)
                .append(stringTable[7]).append(natAddress).append('\'')
                .append(stringTable[1]).append(timeZone)
                .append('}').toString();
    }

    public void applySpecificTo(FtpTransfer fileTransfer) throws FileTransferException {
        if (usePassiveMode != null) {
            fileTransfer.setPassive(usePassiveMode);
        }

        if (transferMode != null) {
            transferMode.applyTo(fileTransfer);
        }

        if (transferBlockSize != null) {
            fileTransfer.setBlockTransferSize((int) transferBlockSize.getBytes());
        }

        if (wireEncoding != null) {
            fileTransfer.setWireEncoding(wireEncoding);
        }

        if (useCompression != null) {
            fileTransfer.setCompression(useCompression);
        }

        if (useEprtCommand != null) {
            fileTransfer.setUseEPRT(useEprtCommand);
        }

        if (useEpsvCommand != null) {
            fileTransfer.setUseEPSV(useEpsvCommand);
        }

        if (useIP6AutoDetection != null) {
            fileTransfer.setAutoDetectIpv6(useIP6AutoDetection);
        }

        if (natAddress != null) {
            fileTransfer.setNATAddress(natAddress);
        }

        if (timeZone != null) {
            fileTransfer.setTimeZone(timeZone);
        }
    }

    private static final String[] stringTable;

    // Decodes the string table, which is stored in two encoded blocks
    static {
        String[] strings = new String[10];
        int i = 0;
        String source = "";
        int enc = "".length();
        int keyLen = 20;
        int keyWorking = -1;
        int key = 7;
        boolean lastBlock = false;
        while (true) {
            keyWorking++;
            char[] ca = source.substring(keyWorking, keyWorking + keyLen).toCharArray();
            for (int len = 0; len < ca.length; len++) {
                char c = ca[len];
                int val;
                switch (len % 7) {
                    case 0:
                        val = 103;
                        break;
                    case 1:
                        val = 48;
                        break;
                    case 2:
                        val = 38;
                        break;
                    case 3:
                        val = 101;
                        break;
                    case 4:
                        val = 53;
                        break;
                    case 5:
                        val = 49;
                        break;
                    default:
                        val = 3;
                }
                ca[len] = (char) (c ^ (key ^ val));
            }
            strings[i++] = new String(ca).intern();
            keyWorking = keyWorking + keyLen;
            if (keyWorking < enc) {
                keyLen = source.charAt(keyWorking);
                continue;
            }
            if (lastBlock) {
                break;
            }
            source = "";
            enc = "".length();
            keyLen = 15;
            keyWorking = -1;
            key = 23;
            lastBlock = true;
        }
        stringTable = strings;
    }
}
