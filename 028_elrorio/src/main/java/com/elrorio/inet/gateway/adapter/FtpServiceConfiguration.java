package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.FtpData;
import com.elrorio.inet.gateway.operation.proxy.PassiveTransferConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Internal;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.net.PortRange;

import java.util.Arrays;

@Internal
public class FtpServiceConfiguration implements IntVersioned {

    private long commandConnectionTimeoutMillis;
    private PassiveTransferConfiguration passiveTransferConfiguration;
    private long dataConnectionTimeoutMillis;
    private Integer dataSocketBufferSizeBytes;
    private int dataTransferBufferSizeBytes;

    private boolean blockPasvAttack;
    private boolean blockBounceAttack;

    private boolean shutdownServerSsl;
    private boolean shutdownClientSsl;

    private String[] cipherSuites;

    private int version;

    private static final String[] fieldLabels;

    // Decodes the obfuscated string table: two encoded blocks, each a sequence of length-prefixed chunks.
    static {
        String[] strings = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '8';
        int position = -1;
        int key = 93;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 50;
            lastBlock = true;
        }
        fieldLabels = strings;
    }

    public FtpServiceConfiguration(long commandConnectionTimeoutMillis, PassiveTransferConfiguration passiveTransferConfiguration, long dataConnectionTimeoutMillis, Integer dataSocketBufferSizeBytes, int dataTransferBufferSizeBytes, boolean blockPasvAttack, boolean blockBounceAttack, boolean shutdownServerSsl, boolean shutdownClientSsl, String[] cipherSuites, int version) {
        this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
        this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
        this.passiveTransferConfiguration = passiveTransferConfiguration;
        this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
        this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
        this.blockPasvAttack = blockPasvAttack;
        this.blockBounceAttack = blockBounceAttack;
        this.shutdownServerSsl = shutdownServerSsl;
        this.shutdownClientSsl = shutdownClientSsl;
        this.cipherSuites = cipherSuites;
        this.version = version;
    }

    public FtpServiceConfiguration(FtpServiceConfiguration that) {
        this(that.commandConnectionTimeoutMillis, that.passiveTransferConfiguration != null ? new PassiveTransferConfiguration(that.passiveTransferConfiguration) : null, that.dataConnectionTimeoutMillis, that.dataSocketBufferSizeBytes, that.dataTransferBufferSizeBytes, that.blockPasvAttack, that.blockBounceAttack, that.shutdownServerSsl, that.shutdownClientSsl, that.cipherSuites, that.version);
    }

    public FtpServiceConfiguration() {
        this.dataTransferBufferSizeBytes = 65536;
    }

    public long getCommandConnectionTimeoutMillis() {
        return commandConnectionTimeoutMillis;
    }

    public void setCommandConnectionTimeoutMillis(long commandConnectionTimeoutMillis) {
        this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
    }

    public long getDataConnectionTimeoutMillis() {
        return dataConnectionTimeoutMillis;
    }

    public void setDataConnectionTimeoutMillis(long dataConnectionTimeoutMillis) {
        this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
    }

    public PassiveTransferConfiguration getPassiveTransferConfiguration() {
        return passiveTransferConfiguration;
    }

    public void setPassiveTransferConfiguration(PassiveTransferConfiguration passiveTransferConfiguration) {
        this.passiveTransferConfiguration = passiveTransferConfiguration;
    }

    public Integer getDataSocketBufferSizeBytes() {
        return dataSocketBufferSizeBytes;
    }

    public void setDataSocketBufferSizeBytes(Integer dataSocketBufferSizeBytes) {
        this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
    }

    public int getDataTransferBufferSizeBytes() {
        return dataTransferBufferSizeBytes;
    }

    public void setDataTransferBufferSizeBytes(int dataTransferBufferSizeBytes) {
        this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
    }

    public boolean isBlockPasvAttack() {
        return blockPasvAttack;
    }

    public void setBlockPasvAttack(boolean blockPasvAttack) {
        this.blockPasvAttack = blockPasvAttack;
    }

    public boolean isBlockBounceAttack() {
        return blockBounceAttack;
    }

    public void setBlockBounceAttack(boolean blockBounceAttack) {
        this.blockBounceAttack = blockBounceAttack;
    }

    public boolean isShutdownServerSsl() {
        return shutdownServerSsl;
    }

    public void setShutdownServerSsl(boolean shutdownServerSsl) {
        this.shutdownServerSsl = shutdownServerSsl;
    }

    public boolean isShutdownClientSsl() {
        return shutdownClientSsl;
    }

    public void setShutdownClientSsl(boolean shutdownClientSsl) {
        this.shutdownClientSsl = shutdownClientSsl;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    @Override public int getVersion() {
        return version;
    }

    @Override public void setVersion(int version) {
        this.version = version;
    }

    public PortRange portRange() {
        return passiveTransferConfiguration.portRange();
    }

    public void update(ProxyServiceData proxyServiceData) {
        if (!(proxyServiceData.getClientProtocol() != Protocol.FTP && proxyServiceData.getClientProtocol() != Protocol.FTPS && proxyServiceData.getClientProtocol() != Protocol.FTPS_IMPLICIT)) {
            FtpData ftpData = proxyServiceData.getFtpData();
            if (ftpData == null) {
                ftpData = new FtpData();
                proxyServiceData.setFtpData(ftpData);
            }
            ftpData.setCommandConnectionTimeoutMillis(commandConnectionTimeoutMillis);
            ftpData.setPassiveTransferConfiguration(passiveTransferConfiguration);
            ftpData.setDataConnectionTimeoutMillis(dataConnectionTimeoutMillis);
            ftpData.setDataSocketBufferSizeBytes(dataSocketBufferSizeBytes);
            ftpData.setDataTransferBufferSizeBytes(dataTransferBufferSizeBytes);
            ftpData.setBlockPasvAttack(blockPasvAttack);
            ftpData.setBlockBounceAttack(blockBounceAttack);
            ftpData.setShutdownClientSsl(shutdownClientSsl);
            ftpData.setShutdownServerSsl(shutdownServerSsl);
            ftpData.setCipherSuites(cipherSuites);
        }
    }

    @Override public String toString() {
        return new StringBuilder()
                .append(fieldLabels[0]).append(commandConnectionTimeoutMillis)
                .append(fieldLabels[10]).append(passiveTransferConfiguration)
                .append(fieldLabels[4]).append(dataConnectionTimeoutMillis)
                .append(fieldLabels[2]).append(dataSocketBufferSizeBytes)
                .append(fieldLabels[5]).append(dataTransferBufferSizeBytes)
                .append(fieldLabels[6]).append(blockPasvAttack)
                .append(fieldLabels[1]).append(blockBounceAttack)
                .append(fieldLabels[9]).append(shutdownServerSsl)
                .append(fieldLabels[8]).append(shutdownClientSsl)
                .append(fieldLabels[7]).append(Arrays.toString(cipherSuites))
                .append(fieldLabels[3]).append(version).append('}')
                .toString();
    }
}
