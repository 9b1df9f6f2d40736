package com.elrorio.filetransfer;

import com.elrorio.util.Measure;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class FtpsFileTransferParameters extends FileTransferParameters {

    protected File clientKeyFile;
    protected String clientKeyFilePassword;
    protected File serverCertificatesFile;
    protected String serverCertificatesFilePassword;
    protected Boolean usePassiveMode;
    protected TransferMode transferMode;
    protected Measure transferBlockSize;
    protected String wireEncoding;
    protected Boolean useCompression;
    protected Boolean useEprtCommand;
    protected Boolean useEpsvCommand;
    protected Boolean useIP6AutoDetection;
    protected String natAddress;
    protected TimeZone timeZone;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] decoded = new String[10];
        int count = 0;
        count = decodeInto("", '\u000b', 8, decoded, count);
        decodeInto("", '\u0011', 110, decoded, count);
        TO_STRING_PARTS = decoded;
    }

    public FtpsFileTransferParameters(Protocol protocol, String host, Integer port, Time connectionTimeout, String user, String password,
                                      Boolean passiveMode, Boolean useTcpKeepAlive, Boolean isPassiveRetryEnabled, PrintStream log, File logFile,
                                      File clientKeyFile, String clientKeyFilePassword, File serverCertificatesFile, String serverCertificatesFilePassword,
                                      Boolean usePassiveMode, TransferMode transferMode, Measure transferBlockSize, String wireEncoding,
                                      Boolean useCompression, Boolean useEprtCommand, Boolean useEpsvCommand, Boolean useIP6AutoDetection, String natAddress,
                                      TimeZone timeZone) {
        super(protocol, host, port, connectionTimeout, user, password, passiveMode, useTcpKeepAlive,
                isPassiveRetryEnabled, log, logFile);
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

    /**
     * Decodes length-prefixed encoded strings from the given data into the target array,
     * starting at the given index, and returns the next free index.
     */
    private static int decodeInto(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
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

    public Measure getTransferBlockSize() {
        return transferBlockSize;
    }

    public void setTransferBlockSize(Measure transferBlockSize) {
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
        if (transfer instanceof FtpsTransfer) {
            applySpecificTo((FtpsTransfer) transfer);
        }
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
            transfer.setBlockTransferSize((int) transferBlockSize.getValue());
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
        final StringBuilder sb = new StringBuilder();
        String[] strings = TO_STRING_PARTS;
        sb.append(strings[5]).append(usePassiveMode).append(strings[3]).append(transferMode).append(strings[2])
                .append(transferBlockSize).append(strings[7]).append(wireEncoding).append('\'').append(strings[4])
                .append(useCompression).append(strings[8]).append(useEprtCommand).append(strings[1]).append(useEpsvCommand)
                .append(strings[6]).append(useIP6AutoDetection).append(strings[9]).append(natAddress).append('\'')
                .append(strings[0]).append(timeZone)
                .append('}');
        return sb.toString();
    }

}
