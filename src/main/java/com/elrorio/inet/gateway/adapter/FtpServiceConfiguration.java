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

    public FtpServiceConfiguration(FtpServiceConfiguration other) {
        this(other.commandConnectionTimeoutMillis, other.passiveTransferConfiguration != null ?
                new PassiveTransferConfiguration(other.passiveTransferConfiguration) : null,
                other.dataConnectionTimeoutMillis, other.dataSocketBufferSizeBytes, other.dataTransferBufferSizeBytes,
                other.blockPasvAttack, other.blockBounceAttack, other.shutdownServerSsl, other.shutdownClientSsl,
                other.cipherSuites, other.version);
    }

    public FtpServiceConfiguration() {
        dataTransferBufferSizeBytes = 1024 * 64;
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

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public PortRange portRange() {
        return passiveTransferConfiguration.portRange();
    }

    public void update(ProxyServiceData proxyServiceData) {
        if (proxyServiceData.getClientProtocol() == Protocol.FTP ||
            proxyServiceData.getClientProtocol() == Protocol.FTPS ||
            proxyServiceData.getClientProtocol() == Protocol.FTPS_IMPLICIT) {
            FtpData ftpConfig = proxyServiceData.getFtpData();
            if (ftpConfig == null) {
                ftpConfig = new FtpData();
                proxyServiceData.setFtpData(ftpConfig);
            }
            ftpConfig.setCommandConnectionTimeoutMillis(commandConnectionTimeoutMillis);
            ftpConfig.setPassiveTransferConfiguration(passiveTransferConfiguration);
            ftpConfig.setDataConnectionTimeoutMillis(dataConnectionTimeoutMillis);
            ftpConfig.setDataSocketBufferSizeBytes(dataSocketBufferSizeBytes);
            ftpConfig.setDataTransferBufferSizeBytes(dataTransferBufferSizeBytes);
            ftpConfig.setBlockPasvAttack(blockPasvAttack);
            ftpConfig.setBlockBounceAttack(blockBounceAttack);
            ftpConfig.setShutdownClientSsl(shutdownClientSsl);
            ftpConfig.setShutdownServerSsl(shutdownServerSsl);
            ftpConfig.setCipherSuites(cipherSuites);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().
                append(toStringLabels[4]).append(commandConnectionTimeoutMillis).
                append(toStringLabels[5]).append(passiveTransferConfiguration).
                append(toStringLabels[9]).append(dataConnectionTimeoutMillis).
                append(toStringLabels[10]).append(dataSocketBufferSizeBytes).
                append(toStringLabels[3]).append(dataTransferBufferSizeBytes).
                append(toStringLabels[7]).append(blockPasvAttack).
                append(toStringLabels[0]).append(blockBounceAttack).
                append(toStringLabels[6]).append(shutdownServerSsl).
                append(toStringLabels[8]).append(shutdownClientSsl).
                append(toStringLabels[1]).append(Arrays.toString(cipherSuites)).
                append(toStringLabels[2]).append(version).
                append('}').toString();
    }

    private static final String[] toStringLabels;

    // Decodes the encoded string constants of this class, stored in two blocks.
    static
    {
        String toDecode = "";
        String[] cached = new String[11];
        int count = 0;
        int length = toDecode.length();
        char key = (char) 20;
        int offset = -1;
        int seed = 19;
        boolean secondBlock = false;
        do {
            offset++;
            String part = toDecode.substring(offset, offset + key);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x71;
                        break;
                    case 1:
                        mask = 0x03;
                        break;
                    case 2:
                        mask = 0x6e;
                        break;
                    case 3:
                        mask = 0x70;
                        break;
                    case 4:
                        mask = 0x77;
                        break;
                    case 5:
                        mask = 0x5e;
                        break;
                    default:
                        mask = 0x5e;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            part = (new String(chars)).intern();
            cached[count++] = part;
            offset = offset + key;
            if (offset < length) {
                key = toDecode.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            toDecode = "";
            length = toDecode.length();
            key = (char) 30;
            offset = -1;
            seed = 117;
            secondBlock = true;
        } while (true);
        toStringLabels = cached;
    }
}
