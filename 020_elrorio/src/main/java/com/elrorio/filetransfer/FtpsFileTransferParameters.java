package com.elrorio.filetransfer;

import com.elrorio.util.Time;
import com.elrorio.util.DataSize;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

/**
 * An {@link FtpsTransfer}-specific {@link FileTransferParameters} implementation.
 * <p>
 * In addition to the settings common to all {@link FileTransfer}s, this class
 * encapsulates FTPS settings such as client and server certificates, passive mode, transfer mode,
 * block size, wire encoding, compression, EPRT/EPSV usage, IPv6 detection, NAT address and time zone.
 * <p>
 * These settings are only applied to {@link FtpsTransfer} instances.
 */
public class FtpsFileTransferParameters extends FileTransferParameters {

    protected File clientKeyFile;
    protected String clientKeyFilePassword;
    protected File serverCertificatesFile;
    protected String serverCertificatesFilePassword;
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
    private static final String[] strings;

    // Decodes the text fragments used by toString()
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int index = -1;
        int key = 39;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            index = -1;
            key = 120;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Creates an instance of this class from supplied parameters.
     */
    public FtpsFileTransferParameters(Protocol protocol, String hostname, Integer port, Time timeout, String username, String password, Boolean encrypted, Boolean useProxy, Boolean logging, PrintStream loggingOutputStream, File localDir, File clientKeyFile, String clientKeyFilePassword, File serverCertificatesFile, String serverCertificatesFilePassword, Boolean usePassiveMode, TransferMode transferMode, DataSize transferBlockSize, String wireEncoding, Boolean useCompression, Boolean useEprtCommand, Boolean useEpsvCommand, Boolean useIP6AutoDetection, String natAddress, TimeZone timeZone) {
        super(protocol, hostname, port, timeout, username, password, encrypted, useProxy, logging, loggingOutputStream, localDir);
        this.clientKeyFile = clientKeyFile;
        this.clientKeyFilePassword = clientKeyFilePassword;
        this.serverCertificatesFile = serverCertificatesFile;
        this.serverCertificatesFilePassword = serverCertificatesFilePassword;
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

    public File getServerCertificatesFile() {
        return serverCertificatesFile;
    }

    public void setServerCertificatesFile(File serverCertificatesFile) {
        this.serverCertificatesFile = serverCertificatesFile;
    }

    public String getServerCertificatesFilePassword() {
        return serverCertificatesFilePassword;
    }

    public void setServerCertificatesFilePassword(String serverCertificatesFilePassword) {
        this.serverCertificatesFilePassword = serverCertificatesFilePassword;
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
    public FtpsFileTransferParameters applyTo(FileTransfer transfer) throws FileTransferException {
        super.applyTo(transfer);

        if (!(transfer instanceof FtpsTransfer)) {
            return this;
        }
        applySpecificTo((FtpsTransfer) transfer);
        return this;
    }

    public void applySpecificTo(FtpsTransfer transfer) throws FileTransferException {
        if (clientKeyFile != null) {
            transfer.setClientCertificates(clientKeyFile.getAbsolutePath(), clientKeyFilePassword);
        }
        if (serverCertificatesFile != null) {
            transfer.setServerCertificates(serverCertificatesFile.getAbsolutePath(), serverCertificatesFilePassword);
        }
        if (usePassiveMode != null) {
            transfer.setPassive(usePassiveMode);
        }
        if (transferMode != null) {
            transferMode.applyTo(transfer);
        }
        if (transferBlockSize != null) {
            transfer.setBlockTransferSize((int) transferBlockSize.getBytes());
        }
        if (wireEncoding != null) {
            transfer.setWireEncoding(wireEncoding);
        }
        if (useCompression != null) {
            transfer.setCompression(useCompression);
        }
        if (useEprtCommand != null) {
            transfer.setUseEPRT(useEprtCommand);
        }
        if (useEpsvCommand != null) {
            transfer.setUseEPSV(useEpsvCommand);
        }
        if (useIP6AutoDetection != null) {
            transfer.setAutoDetectIpv6(useIP6AutoDetection);
        }
        if (natAddress != null) {
            transfer.setNATAddress(natAddress);
        }
        if (timeZone != null) {
            transfer.setTimeZone(timeZone);
        }
    }

    @Override
    public String toString() {
        return strings[9] +
                usePassiveMode +
                strings[0] + transferMode +
                strings[2] + transferBlockSize +
                strings[7] + wireEncoding + '\'' +
                strings[3] + useCompression +
                strings[8] + useEprtCommand +
                strings[6] + useEpsvCommand +
                strings[1] + useIP6AutoDetection +
                strings[4] + natAddress + '\'' +
                strings[5] + timeZone +
                '}';
    }
}
