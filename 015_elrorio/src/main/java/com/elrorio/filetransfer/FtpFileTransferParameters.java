package com.elrorio.filetransfer;

import com.elrorio.util.DataSize;
import com.elrorio.util.ProxySettings;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

/**
 * FTP-specific transfer settings, applied to an FtpTransfer.
 * Settings left null are not applied.
 */
public class FtpFileTransferParameters extends FileTransferParameters {

    /**
     * Analog of setPassive().
     */
    protected Boolean usePassiveMode;
    /**
     * Applied through TransferMode.applyTo().
     */
    protected TransferMode transferMode;
    /**
     * Analog of setBlockTransferSize().
     */
    protected DataSize transferBlockSize;
    /**
     * Analog of setWireEncoding().
     */
    protected String wireEncoding;
    /**
     * Analog of setCompression().
     */
    protected Boolean useCompression;
    /**
     * Analog of setUseEPRT().
     */
    protected Boolean useEprtCommand;
    /**
     * Analog of setUseEPSV().
     */
    protected Boolean useEpsvCommand;
    /**
     * Analog of setAutoDetectIpv6().
     */
    protected Boolean useIP6AutoDetection;
    /**
     * Analog of setNATAddress().
     */
    protected String natAddress;
    /**
     * Analog of setTimeZone().
     */
    protected TimeZone timeZone;

    public FtpFileTransferParameters(String host, Integer port, ProxySettings proxy, String username, String password, Boolean logEnabled, Boolean debugEnabled, Boolean verbose, PrintStream logStream, File logFile, Boolean usePassiveMode, TransferMode transferMode, DataSize transferBlockSize, String wireEncoding, Boolean useCompression, Boolean useEprtCommand, Boolean useEpsvCommand, Boolean useIP6AutoDetection, String natAddress, TimeZone timeZone) {
        super(Protocol.FTP, host, port, proxy, username, password, logEnabled, debugEnabled, verbose, logStream, logFile);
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
        if (!FileTransferEvent.breakFlag()) {
            super.applyTo(fileTransfer);
            if (fileTransfer instanceof FtpTransfer) {
                applySpecificTo((FtpTransfer) fileTransfer);
            }
        }
        return this;
    }

    public void applySpecificTo(FtpTransfer ftpTransfer) throws FileTransferException {
        if (!FileTransferEvent.breakFlag()) {
            if (usePassiveMode != null) {
                ftpTransfer.setPassive(usePassiveMode);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (transferMode != null) {
                transferMode.applyTo(ftpTransfer);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (transferBlockSize != null) {
                ftpTransfer.setBlockTransferSize((int) transferBlockSize.toBytes());
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (wireEncoding != null) {
                ftpTransfer.setWireEncoding(wireEncoding);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (useCompression != null) {
                ftpTransfer.setCompression(useCompression);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (useEprtCommand != null) {
                ftpTransfer.setUseEPRT(useEprtCommand);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (useEpsvCommand != null) {
                ftpTransfer.setUseEPSV(useEpsvCommand);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (useIP6AutoDetection != null) {
                ftpTransfer.setAutoDetectIpv6(useIP6AutoDetection);
            }
        }
        if (!FileTransferEvent.breakFlag()) {
            if (natAddress != null) {
                ftpTransfer.setNATAddress(natAddress);
            }
        }
        if (timeZone != null) {
            ftpTransfer.setTimeZone(timeZone);
        }
    }

    @Override
    public String toString() {
        return strings[7] + usePassiveMode +
                strings[2] + transferMode +
                strings[9] + transferBlockSize +
                strings[4] + wireEncoding + '\'' +
                strings[6] + useCompression +
                strings[0] + useEprtCommand +
                strings[5] + useEpsvCommand +
                strings[3] + useIP6AutoDetection +
                strings[1] + natAddress + '\'' +
                strings[8] + timeZone +
                '}';
    }

    private static final String[] strings;
    // decodes the string constants
    static {
        String[] intermediate = new String[10];
        String[] target = intermediate;
        String current = "";
        int next = -1;
        decode:
        while(true){
            int callIndex = next;
            char[] value = current.toCharArray();
            int len = value.length;
            char xorKey;
            for(int i = 0;len > i;i++){
                char c = value[i];
                switch(i % 5){
                    case 0:
                        xorKey = 38;
                        break;
                    case 1:
                        xorKey = 66;
                        break;
                    case 2:
                        xorKey = 14;
                        break;
                    case 3:
                        xorKey = 90;
                        break;
                    default:
                        xorKey = 106;
                        break;
                }
                value[i] = (char)(c ^xorKey);
            }
            String result = (new String(value)).intern();
            switch(callIndex){
                case 0:
                    target[1] = result;
                    target = intermediate;
                    current = "";
                    next = 1;
                    break;
                case 1:
                    target[2] = result;
                    target = intermediate;
                    current = "";
                    next = 2;
                    break;
                case 2:
                    target[3] = result;
                    target = intermediate;
                    current = "";
                    next = 3;
                    break;
                case 3:
                    target[4] = result;
                    target = intermediate;
                    current = "";
                    next = 4;
                    break;
                case 4:
                    target[5] = result;
                    target = intermediate;
                    current = "";
                    next = 5;
                    break;
                case 5:
                    target[6] = result;
                    target = intermediate;
                    current = "";
                    next = 6;
                    break;
                case 6:
                    target[7] = result;
                    target = intermediate;
                    current = "";
                    next = 7;
                    break;
                case 7:
                    target[8] = result;
                    target = intermediate;
                    current = "";
                    next = 8;
                    break;
                case 8:
                    target[9] = result;
                    strings = intermediate;
                    break decode;
                default:
                    target[0] = result;
                    target = intermediate;
                    current = "";
                    next = 0;
                    break;
            }
        }
    }
}
