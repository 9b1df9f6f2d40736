package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.proxy.PassiveTransferConfiguration;
import com.elrorio.util.Internal;
import com.elrorio.util.net.PortRange;

@Internal
public class FtpConfiguration {

    private FtpPassiveIp passiveIp;
    private PortRange passivePortRange;
    private long commandChannelTimeout;
    private long dataChannelTimeout;
    private boolean blockPasvAttack;
    private boolean blockBounceAttack;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private boolean shutdownServerSsl;
    private boolean shutdownClientSsl;

    public FtpConfiguration() {
        passiveIp = new FtpPassiveIp();
        enabledProtocols = new String[] { defaultEnabledProtocols[0], defaultEnabledProtocols[1] };
    }

    public FtpPassiveIp getPassiveIp() {
        return passiveIp;
    }

    public void setPassiveIp(FtpPassiveIp passiveIp) {
        this.passiveIp = passiveIp;
    }

    public PortRange getPassivePortRange() {
        return passivePortRange;
    }

    public void setPassivePortRange(PortRange passivePortRange) {
        this.passivePortRange = passivePortRange;
    }

    public long getCommandChannelTimeout() {
        return commandChannelTimeout;
    }

    public void setCommandChannelTimeout(long commandChannelTimeout) {
        this.commandChannelTimeout = commandChannelTimeout;
    }

    public long getDataChannelTimeout() {
        return dataChannelTimeout;
    }

    public void setDataChannelTimeout(long dataChannelTimeout) {
        this.dataChannelTimeout = dataChannelTimeout;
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

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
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

    public FtpServiceConfiguration asFtpServiceConfiguration() {
        PassiveTransferConfiguration passiveTransferConfiguration = new PassiveTransferConfiguration(
                passiveIp != null ? passiveIp.getOuterIp() : null,
                passiveIp != null ? passiveIp.getInnerIpMask() : null,
                passivePortRange != null ? Integer.valueOf(passivePortRange.getLowerBound()) : null,
                passivePortRange != null ? Integer.valueOf(passivePortRange.getUpperBound()) : null
        );
        return new FtpServiceConfiguration(commandChannelTimeout, passiveTransferConfiguration, dataChannelTimeout, null, 1024 * 64, blockPasvAttack, blockBounceAttack, shutdownServerSsl, shutdownClientSsl, cipherSuites, 0);
    }

    private static final String[] defaultEnabledProtocols;

    // Decodes the encoded string constants of this class.
    static
    {
        String toDecode = "";
        String[] cached = new String[2];
        int count = 0;
        int length = toDecode.length();
        char key = (char) 5;
        int offset = -1;
        do {
            offset++;
            String part = toDecode.substring(offset, offset + key);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x5c;
                        break;
                    case 1:
                        mask = 0x31;
                        break;
                    case 2:
                        mask = 0x12;
                        break;
                    case 3:
                        mask = 0x4a;
                        break;
                    case 4:
                        mask = 0x2d;
                        break;
                    case 5:
                        mask = 0x7e;
                        break;
                    default:
                        mask = 0x7e;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (0x61 ^ mask));
                index++;
            } while (index < chars.length);
            part = (new String(chars)).intern();
            cached[count++] = part;
            offset = offset + key;
            if (offset < length) {
                key = toDecode.charAt(offset);
                continue;
            }
            break;
        } while (true);
        defaultEnabledProtocols = cached;
    }
}
