package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.PortRange;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public final class FtpConfiguration implements Configuration {

    public static final String WELCOME_MSG = decryptString(toXorChars(""));
    public static final String REDIRECTION_IP = decryptString(toXorChars(""));
    public static final String PORT_RANGE = decryptString(toXorChars(""));
    public static final String SHUTDOWN_SSL = decryptString(toXorChars(""));
    public static final String NEED_CLIENT_AUTH = decryptString(toXorChars(""));
    public static final String NEED_CLIENT_AUTH_DATA = decryptString(toXorChars(""));
    public static final String CONNECTION_TIMEOUT = decryptString(toXorChars(""));
    public static final String DATA_CONNECTION_TIMEOUT = decryptString(toXorChars(""));
    public static final String BLOCK_PASV_ATTACK = decryptString(toXorChars(""));
    public static final String BLOCK_BOUNCE_ATTACK = decryptString(toXorChars(""));

    private String welcomeMessage;
    private String redirectionIp;
    private PortRange portRange;
    private boolean shutdownSsl;
    private boolean shutdownDataSsl;
    private boolean commandNeedClientAuth;
    private boolean dataNeedClientAuth;
    private long commandConnectionTimeout;
    private long dataConnectionTimeout;
    private boolean blockPasvAttack;
    private boolean blockBounceAttack;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private Integer receiveBufferSize;
    private Integer sendBufferSize;
    private boolean forceDataChannelEncryption;

    public FtpConfiguration(String welcomeMessage, String redirectionIp, PortRange portRange, boolean shutdownSsl, boolean shutdownDataSsl, boolean commandNeedClientAuth, boolean dataNeedClientAuth, long commandConnectionTimeout, long dataConnectionTimeout, boolean blockPasvAttack, boolean blockBounceAttack, String[] cipherSuites, String[] enabledProtocols, Integer receiveBufferSize, Integer sendBufferSize, boolean forceDataChannelEncryption) {
        Assert.notNull(welcomeMessage);
        this.welcomeMessage = welcomeMessage;
        this.redirectionIp = redirectionIp;
        this.portRange = portRange;
        this.shutdownSsl = shutdownSsl;
        this.shutdownDataSsl = shutdownDataSsl;
        this.commandNeedClientAuth = commandNeedClientAuth;
        this.dataNeedClientAuth = dataNeedClientAuth;
        this.commandConnectionTimeout = commandConnectionTimeout;
        this.dataConnectionTimeout = dataConnectionTimeout;
        this.blockPasvAttack = blockPasvAttack;
        this.blockBounceAttack = blockBounceAttack;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.forceDataChannelEncryption = forceDataChannelEncryption;
    }

    public FtpConfiguration(FtpConfiguration copyFrom) {
        this(copyFrom.welcomeMessage, copyFrom.redirectionIp, copyFrom.portRange, copyFrom.shutdownSsl, copyFrom.shutdownDataSsl, copyFrom.commandNeedClientAuth, copyFrom.dataNeedClientAuth, copyFrom.commandConnectionTimeout, copyFrom.dataConnectionTimeout, copyFrom.blockPasvAttack, copyFrom.blockBounceAttack, copyFrom.cipherSuites, copyFrom.enabledProtocols, copyFrom.receiveBufferSize, copyFrom.sendBufferSize, copyFrom.forceDataChannelEncryption);
    }

    @SuppressWarnings({"unchecked"})
    public FtpConfiguration(Map map) {
        if (map == null) {
            return;
        }
        String welcomeMessage = (String) map.get(WELCOME_MSG);
        if (welcomeMessage != null) {
            setWelcomeMessage(welcomeMessage);
        }
        String redirectionIp = (String) map.get(REDIRECTION_IP);
        if (redirectionIp != null) {
            setRedirectionIp(redirectionIp);
        }
        PortRange portRange = (PortRange) map.get(PORT_RANGE);
        if (portRange != null) {
            setPortRange(portRange);
        }
        Boolean shutdownSsl = (Boolean) map.get(SHUTDOWN_SSL);
        if (shutdownSsl != null) {
            setShutdownSsl(shutdownSsl);
        }
        Boolean commandNeedClientAuth = (Boolean) map.get(NEED_CLIENT_AUTH);
        if (commandNeedClientAuth != null) {
            setCommandNeedClientAuth(commandNeedClientAuth);
        }
        Boolean dataNeedClientAuth = (Boolean) map.get(NEED_CLIENT_AUTH_DATA);
        if (dataNeedClientAuth != null) {
            setDataNeedClientAuth(dataNeedClientAuth);
        }
        Long commandConnectionTimeout = (Long) map.get(CONNECTION_TIMEOUT);
        if (commandConnectionTimeout != null) {
            setCommandConnectionTimeout(commandConnectionTimeout);
        }
        Long dataConnectionTimeout = (Long) map.get(DATA_CONNECTION_TIMEOUT);
        if (dataConnectionTimeout != null) {
            setDataConnectionTimeout(dataConnectionTimeout);
        }
        Boolean blockPasvAttack = (Boolean) map.get(BLOCK_PASV_ATTACK);
        if (blockPasvAttack != null) {
            setBlockPasvAttack(blockPasvAttack);
        }
        Boolean blockBounceAttack = (Boolean) map.get(BLOCK_BOUNCE_ATTACK);
        if (blockBounceAttack != null) {
            setBlockBounceAttack(blockBounceAttack);
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public FtpConfiguration() {
        welcomeMessage = "";
        redirectionIp = "";
        enabledProtocols = new String[]{ decodedStrings[2], decodedStrings[3] };
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setWelcomeMessage(String welcomeMessage) {
        Assert.notNull(welcomeMessage);
        this.welcomeMessage = welcomeMessage;
    }

    public String getRedirectionIp() {
        return redirectionIp;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setRedirectionIp(String redirectionIp) {
        Assert.notNull(redirectionIp);
        this.redirectionIp = redirectionIp;
    }

    public PortRange getPortRange() {
        return portRange;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setPortRange(PortRange portRange) {
        this.portRange = portRange;
    }

    public boolean getShutdownSsl() {
        return shutdownSsl;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setShutdownSsl(boolean shutdownSsl) {
        this.shutdownSsl = shutdownSsl;
    }

    public boolean getShutdownDataSsl() {
        return shutdownDataSsl;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setShutdownDataSsl(boolean shutdownDataSsl) {
        this.shutdownDataSsl = shutdownDataSsl;
    }

    public boolean getCommandNeedClientAuth() {
        return commandNeedClientAuth;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setCommandNeedClientAuth(boolean commandNeedClientAuth) {
        this.commandNeedClientAuth = commandNeedClientAuth;
    }

    public boolean getDataNeedClientAuth() {
        return dataNeedClientAuth;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setDataNeedClientAuth(boolean dataNeedClientAuth) {
        this.dataNeedClientAuth = dataNeedClientAuth;
    }

    public long getCommandConnectionTimeout() {
        return commandConnectionTimeout;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setCommandConnectionTimeout(long commandConnectionTimeout) {
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, decodedStrings[1]);
        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout() {
        return dataConnectionTimeout;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setDataConnectionTimeout(long dataConnectionTimeout) {
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, decodedStrings[0]);
        this.dataConnectionTimeout = dataConnectionTimeout;
    }

    public boolean getBlockPasvAttack() {
        return blockPasvAttack;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setBlockPasvAttack(boolean blockPasvAttack) {
        this.blockPasvAttack = blockPasvAttack;
    }

    public boolean getBlockBounceAttack() {
        return blockBounceAttack;
    }

    @SuppressWarnings({"UnusedDeclaration"})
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

    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(Integer receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(Integer sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public boolean isForceDataChannelEncryption() {
        return forceDataChannelEncryption;
    }

    public void setForceDataChannelEncryption(boolean forceDataChannelEncryption) {
        this.forceDataChannelEncryption = forceDataChannelEncryption;
    }

    @Override
    public String toString() {
        return decodedStrings[19] + welcomeMessage + '\'' + decodedStrings[13] + redirectionIp + '\'' + decodedStrings[5] +
                portRange + decodedStrings[16] + shutdownSsl + decodedStrings[10] + shutdownDataSsl + decodedStrings[8] +
                commandNeedClientAuth + decodedStrings[17] + dataNeedClientAuth + decodedStrings[4] + commandConnectionTimeout +
                decodedStrings[7] + dataConnectionTimeout + decodedStrings[14] + blockPasvAttack + decodedStrings[12] +
                blockBounceAttack + decodedStrings[11] + ArrayTools.toString(cipherSuites) + decodedStrings[9] + ArrayTools.toString(enabledProtocols) +
                decodedStrings[15] + receiveBufferSize + decodedStrings[18] + sendBufferSize + decodedStrings[6] +
                forceDataChannelEncryption + '}';
    }

    private static char[] toXorChars(String parameter) {
        char[] xorChars = parameter.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 24);
        }
        return xorChars;
    }

    private static String decryptString(char[] content) {
        char[] res = content;
        for (int i = 0, length = res.length; length > i; i++) {
            int secretKey;
            switch (i % 5) {
                case 1:
                    secretKey = 105;
                    break;
                case 0:
                    secretKey = 57;
                    break;
                case 2:
                    secretKey = 92;
                    break;
                case 3:
                    secretKey = 11;
                    break;
                default:
                    secretKey = 24;
            }

            res[i] = (char) (res[i] ^ secretKey);
        }

        String resString = new String(res);
        return resString.intern();
    }

    // Encoded texts used for validation messages, default protocols and toString
    private static final String[] decodedStrings = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

}
