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

    public FtpConfiguration(String welcomeMessage, String redirectionIp, PortRange portRange, boolean shutdownSsl, boolean shutdownDataSsl, boolean commandNeedClientAuth, boolean dataNeedClientAuth, long commandConnectionTimeout, long dataConnectionTimeout, boolean blockPasvAttack, boolean blockBounceAttack, String[] cipherSuites, Integer receiveBufferSize, Integer sendBufferSize, boolean forceDataChannelEncryption) {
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

    public FtpConfiguration(FtpConfiguration ftpConfiguration) {
        this(ftpConfiguration.getWelcomeMessage(), ftpConfiguration.getRedirectionIp(), ftpConfiguration.getPortRange(), ftpConfiguration.getShutdownSsl(), ftpConfiguration.getShutdownDataSsl(), ftpConfiguration.getCommandNeedClientAuth(), ftpConfiguration.getDataNeedClientAuth(), ftpConfiguration.getCommandConnectionTimeout(), ftpConfiguration.getDataConnectionTimeout(), ftpConfiguration.getBlockPasvAttack(), ftpConfiguration.getBlockBounceAttack(), ftpConfiguration.getCipherSuites(), ftpConfiguration.getReceiveBufferSize(), ftpConfiguration.getSendBufferSize(), ftpConfiguration.isForceDataChannelEncryption());
    }

    public FtpConfiguration(Map ftpMap) {
        if (ftpMap == null) {
            return;
        }

        String welcomeMessage = (String) ftpMap.get(WELCOME_MSG);
        if (welcomeMessage != null) {
            setWelcomeMessage(welcomeMessage);
        }

        String redirectionIp = (String) ftpMap.get(REDIRECTION_IP);
        if (redirectionIp != null) {
            setRedirectionIp(redirectionIp);
        }

        PortRange portRange = (PortRange) ftpMap.get(PORT_RANGE);
        if (portRange != null) {
            setPortRange(portRange);
        }

        Boolean shutdownSsl = (Boolean) ftpMap.get(SHUTDOWN_SSL);
        if (shutdownSsl != null) {
            setShutdownSsl(shutdownSsl);
        }

        Boolean commandNeedClientAuth = (Boolean) ftpMap.get(NEED_CLIENT_AUTH);
        if (commandNeedClientAuth != null) {
            setCommandNeedClientAuth(commandNeedClientAuth);
        }

        Boolean dataNeedClientAuth = (Boolean) ftpMap.get(NEED_CLIENT_AUTH_DATA);
        if (dataNeedClientAuth != null) {
            setDataNeedClientAuth(dataNeedClientAuth);
        }

        Long commandConnectionTimeout = (Long) ftpMap.get(CONNECTION_TIMEOUT);
        if (commandConnectionTimeout != null) {
            setCommandConnectionTimeout(commandConnectionTimeout);
        }

        Long dataConnectionTimeout = (Long) ftpMap.get(DATA_CONNECTION_TIMEOUT);
        if (dataConnectionTimeout != null) {
            setDataConnectionTimeout(dataConnectionTimeout);
        }

        Boolean blockPasvAttack = (Boolean) ftpMap.get(BLOCK_PASV_ATTACK);
        if (blockPasvAttack != null) {
            setBlockPasvAttack(blockPasvAttack);
        }

        Boolean blockBounceAttack = (Boolean) ftpMap.get(BLOCK_BOUNCE_ATTACK);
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
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, strings[0]);
        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout() {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long dataConnectionTimeout) {
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, strings[0]);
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
        return strings[13] + welcomeMessage +
                '\'' + strings[8] + redirectionIp +
                '\'' + strings[11] + portRange +
                strings[3] + shutdownSsl +
                strings[5] + shutdownDataSsl +
                strings[2] + commandNeedClientAuth +
                strings[7] + dataNeedClientAuth +
                strings[1] + commandConnectionTimeout +
                strings[15] + dataConnectionTimeout +
                strings[4] + blockPasvAttack +
                strings[6] + blockBounceAttack +
                strings[10] + Arrays.asList(cipherSuites) +
                strings[12] + receiveBufferSize +
                strings[14] + sendBufferSize +
                strings[9] + forceDataChannelEncryption +
                '}';
    }

    //region Deobfuscation
    private final static String strings[];

    static {
        String[] values = new String[16];
        NEED_CLIENT_AUTH_DATA = decodeString(toXorChars(""));
        NEED_CLIENT_AUTH = decodeString(toXorChars(""));
        DATA_CONNECTION_TIMEOUT = decodeString(toXorChars(""));
        BLOCK_BOUNCE_ATTACK = decodeString(toXorChars(""));
        SHUTDOWN_SSL = decodeString(toXorChars(""));
        REDIRECTION_IP = decodeString(toXorChars(""));
        CONNECTION_TIMEOUT = decodeString(toXorChars(""));
        PORT_RANGE = decodeString(toXorChars(""));
        WELCOME_MSG = decodeString(toXorChars(""));
        BLOCK_PASV_ATTACK = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        values[2] = decodeString(toXorChars(""));
        values[3] = decodeString(toXorChars(""));
        values[4] = decodeString(toXorChars(""));
        values[5] = decodeString(toXorChars(""));
        values[6] = decodeString(toXorChars(""));
        values[7] = decodeString(toXorChars(""));
        values[8] = decodeString(toXorChars(""));
        values[9] = decodeString(toXorChars(""));
        values[10] = decodeString(toXorChars(""));
        values[11] = decodeString(toXorChars(""));
        values[12] = decodeString(toXorChars(""));
        values[13] = decodeString(toXorChars(""));
        values[14] = decodeString(toXorChars(""));
        values[15] = decodeString(toXorChars(""));
        strings = values;
    }

    private static char[] toXorChars(String value) {
        char[] charArray = value.toCharArray();
        if(charArray.length < 2)
            charArray[0] = (char)(charArray[0] ^ 7);
        return charArray;
    }

    private static String decodeString(char charArray[]) {
        for(int i = 0; i < charArray.length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 != 0 ? i % 5 == 1 ? 97 : i % 5 == 2 ? 86 : i % 5 == 3 ? 73 : 7 : 29));
        }
        return new String(charArray).intern();
    }
    //endregion
}
