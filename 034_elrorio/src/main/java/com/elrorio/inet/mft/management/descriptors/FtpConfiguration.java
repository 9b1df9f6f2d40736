package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

public final class FtpConfiguration implements Configuration {
    public static final String WELCOME_MSG;
    public static final String REDIRECTION_IP;
    public static final String PORT_RANGE;
    public static final String SHUTDOWN_SSL;
    public static final String NEED_CLIENT_AUTH;
    public static final String NEED_CLIENT_AUTH_DATA;
    public static final String CONNECTION_TIMEOUT;
    public static final String DATA_CONNECTION_TIMEOUT;
    public static final String BLOCK_PASV_ATTACK;
    public static final String BLOCK_BOUNCE_ATTACK;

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
    private Integer receiveBufferSize;
    private Integer sendBufferSize;
    private boolean forceDataChannelEncryption;

    public FtpConfiguration(String welcomeMessage,
                            String redirectionIp,
                            PortRange portRange,
                            boolean shutdownSsl,
                            boolean shutdownDataSsl,
                            boolean commandNeedClientAuth,
                            boolean dataNeedClientAuth,
                            long commandConnectionTimeout,
                            long dataConnectionTimeout,
                            boolean blockPasvAttack,
                            boolean blockBounceAttack,
                            String[] cipherSuites,
                            Integer receiveBufferSize,
                            Integer sendBufferSize,
                            boolean forceDataChannelEncryption) {
        setWelcomeMessage(welcomeMessage);
        setRedirectionIp(redirectionIp);
        setPortRange(portRange);
        setShutdownSsl(shutdownSsl);
        setShutdownDataSsl(shutdownDataSsl);
        setCommandNeedClientAuth(commandNeedClientAuth);
        setDataNeedClientAuth(dataNeedClientAuth);
        setCommandConnectionTimeout(commandConnectionTimeout);
        setDataConnectionTimeout(dataConnectionTimeout);
        setBlockPasvAttack(blockPasvAttack);
        setBlockBounceAttack(blockBounceAttack);
        setCipherSuites(cipherSuites);
        setReceiveBufferSize(receiveBufferSize);
        setSendBufferSize(sendBufferSize);
        setForceDataChannelEncryption(forceDataChannelEncryption);
    }

    public FtpConfiguration(FtpConfiguration config) {
        this(config.getWelcomeMessage(),
                config.getRedirectionIp(),
                config.getPortRange(),
                config.getShutdownSsl(),
                config.getShutdownDataSsl(),
                config.getCommandNeedClientAuth(),
                config.getDataNeedClientAuth(),
                config.getCommandConnectionTimeout(),
                config.getDataConnectionTimeout(),
                config.getBlockPasvAttack(),
                config.getBlockBounceAttack(),
                config.getCipherSuites(),
                config.getReceiveBufferSize(),
                config.getSendBufferSize(),
                config.isForceDataChannelEncryption());
    }

    public FtpConfiguration(Map properties) {
        if (properties == null) return;

        String welcomeMessage = (String) properties.get(WELCOME_MSG);
        if (welcomeMessage != null) {
            setWelcomeMessage(welcomeMessage);
        }

        String redirectionIp = (String) properties.get(REDIRECTION_IP);
        if (redirectionIp != null) {
            setRedirectionIp(redirectionIp);
        }

        PortRange portRange = (PortRange) properties.get(PORT_RANGE);
        if (portRange != null) {
            setPortRange(portRange);
        }

        Boolean shutdownSsl = (Boolean) properties.get(SHUTDOWN_SSL);
        if (shutdownSsl != null) {
            setShutdownSsl(shutdownSsl);
        }

        Boolean commandNeedClientAuth = (Boolean) properties.get(NEED_CLIENT_AUTH);
        if (commandNeedClientAuth != null) {
            setCommandNeedClientAuth(commandNeedClientAuth);
        }

        Boolean dataNeedClientAuth = (Boolean) properties.get(NEED_CLIENT_AUTH_DATA);
        if (dataNeedClientAuth != null) {
            setDataNeedClientAuth(dataNeedClientAuth);
        }

        Long commandConnectionTimeout = (Long) properties.get(CONNECTION_TIMEOUT);
        if (commandConnectionTimeout != null) {
            setCommandConnectionTimeout(commandConnectionTimeout);
        }

        Long dataConnectionTimeout = (Long) properties.get(DATA_CONNECTION_TIMEOUT);
        if (dataConnectionTimeout != null) {
            setDataConnectionTimeout(dataConnectionTimeout);
        }

        Boolean blockPasvAttack = (Boolean) properties.get(BLOCK_PASV_ATTACK);
        if (blockPasvAttack != null) {
            setBlockPasvAttack(blockPasvAttack);
        }

        Boolean blockBounceAttack = (Boolean) properties.get(BLOCK_BOUNCE_ATTACK);
        if (blockBounceAttack != null) {
            setBlockBounceAttack(blockBounceAttack);
        }

    }

    public FtpConfiguration() {
    }

    public String getWelcomeMessage() {
        return welcomeMessage != null ? welcomeMessage : "";
    }

    public void setWelcomeMessage(String welcomeMessage) {
        Assert.notNull(welcomeMessage);
        this.welcomeMessage = welcomeMessage;
    }

    public String getRedirectionIp() {
        return redirectionIp != null ? redirectionIp : "";
    }

    public void setRedirectionIp(String redirectionIp) {
        Assert.notNull(redirectionIp);
        this.redirectionIp = redirectionIp;
    }

    public PortRange getPortRange() {
        return portRange;
    }

    public void setPortRange(PortRange portRange) {
        this.portRange = portRange;
    }

    public boolean getShutdownSsl() {
        return shutdownSsl;
    }

    public void setShutdownSsl(boolean shutdownSsl) {
        this.shutdownSsl = shutdownSsl;
    }

    public boolean getShutdownDataSsl() {
        return shutdownDataSsl;
    }

    public void setShutdownDataSsl(boolean shutdownDataSsl) {
        this.shutdownDataSsl = shutdownDataSsl;
    }

    public boolean getCommandNeedClientAuth() {
        return commandNeedClientAuth;
    }

    public void setCommandNeedClientAuth(boolean commandNeedClientAuth) {
        this.commandNeedClientAuth = commandNeedClientAuth;
    }

    public boolean getDataNeedClientAuth() {
        return dataNeedClientAuth;
    }

    public void setDataNeedClientAuth(boolean dataNeedClientAuth) {
        this.dataNeedClientAuth = dataNeedClientAuth;
    }

    public long getCommandConnectionTimeout() {
        return commandConnectionTimeout;
    }

    public void setCommandConnectionTimeout(long commandConnectionTimeout) {
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, messages[0]);
        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout() {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long dataConnectionTimeout) {
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, messages[0]);
        this.dataConnectionTimeout = dataConnectionTimeout;
    }

    public boolean getBlockPasvAttack() {
        return blockPasvAttack;
    }

    public void setBlockPasvAttack(boolean blockPasvAttack) {
        this.blockPasvAttack = blockPasvAttack;
    }

    public boolean getBlockBounceAttack() {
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
        return messages[1] + welcomeMessage + '\'' +
                messages[15] + redirectionIp + '\'' +
                messages[3] + portRange +
                messages[14] + shutdownSsl +
                messages[10]+ shutdownDataSsl +
                messages[4] + commandNeedClientAuth +
                messages[8] + dataNeedClientAuth +
                messages[2] + commandConnectionTimeout +
                messages[5] + dataConnectionTimeout +
                messages[6] + blockPasvAttack +
                messages[9] + blockBounceAttack +
                messages[13] + Arrays.asList(cipherSuites) +
                messages[12] + receiveBufferSize +
                messages[7] + sendBufferSize +
                messages[11] + forceDataChannelEncryption +
                '}';
    }


    private static final String[] messages = new String[16];
    static {
            REDIRECTION_IP   = decodeString(toXorChars(""));
            WELCOME_MSG  = decodeString(toXorChars(""));
            NEED_CLIENT_AUTH  = decodeString(toXorChars(""));
        CONNECTION_TIMEOUT   = decodeString(toXorChars(""));
        BLOCK_PASV_ATTACK = decodeString(toXorChars(""));
            SHUTDOWN_SSL = decodeString(toXorChars(""));
        BLOCK_BOUNCE_ATTACK = decodeString(toXorChars(""));
            PORT_RANGE   = decodeString(toXorChars(""));
        DATA_CONNECTION_TIMEOUT   = decodeString(toXorChars(""));
        NEED_CLIENT_AUTH_DATA  = decodeString(toXorChars(""));
        messages[0] = decodeString(toXorChars(""));
        messages[1] = decodeString(toXorChars(""));
        messages[2] = decodeString(toXorChars(""));
        messages[3] = decodeString(toXorChars(""));
        messages[4] = decodeString(toXorChars(""));
        messages[5] = decodeString(toXorChars(""));
        messages[6] = decodeString(toXorChars(""));
        messages[7] = decodeString(toXorChars(""));
        messages[8] = decodeString(toXorChars(""));
        messages[9] = decodeString(toXorChars(""));
        messages[10] = decodeString(toXorChars(""));
        messages[11] = decodeString(toXorChars(""));
        messages[12] = decodeString(toXorChars(""));
        messages[13] = decodeString(toXorChars(""));
        messages[14] = decodeString(toXorChars(""));
        messages[15] = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] enc = str.toCharArray();
        if (enc.length < 2) {
            enc[0] = (char) ('C' ^ enc[0]);
        }
        return enc;
    }

    private static String decodeString(char[] encString) {
        char[] dec = encString;
        for (int i = 0, n = dec.length; i < n; i++) {
            dec[i] = (char) (dec[i] ^
                    ((i % 5) == 0 ? '>' : ((i % 5) == 1 ? 'n' :
                            ((i % 5) == 2 ? '[' : ((i % 5) == 3 ? '\n' : 'C')))));
        }

        return new String(dec).intern();
    }

}
