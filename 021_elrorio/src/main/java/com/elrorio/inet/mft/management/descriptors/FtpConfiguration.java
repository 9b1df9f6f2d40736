package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

public final class FtpConfiguration implements Configuration {
    public static final String WELCOME_MSG = decodeString(toXorChars(""));
    public static final String REDIRECTION_IP = decodeString(toXorChars(""));
    public static final String PORT_RANGE = decodeString(toXorChars(""));
    public static final String SHUTDOWN_SSL = decodeString(toXorChars(""));
    public static final String NEED_CLIENT_AUTH = decodeString(toXorChars(""));
    public static final String NEED_CLIENT_AUTH_DATA = decodeString(toXorChars(""));
    public static final String CONNECTION_TIMEOUT = decodeString(toXorChars(""));
    public static final String DATA_CONNECTION_TIMEOUT = decodeString(toXorChars(""));
    public static final String BLOCK_PASV_ATTACK = decodeString(toXorChars(""));
    public static final String BLOCK_BOUNCE_ATTACK = decodeString(toXorChars(""));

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

    public FtpConfiguration(String welcomeMessage, String redirectionIp, PortRange portRange, boolean shutdownSsl,
                            boolean shutdownDataSsl, boolean commandNeedClientAuth, boolean dataNeedClientAuth,
                            long commandConnectionTimeout, long dataConnectionTimeout,
                            boolean blockPasvAttack, boolean blockBounceAttack,
                            String[] cipherSuites, Integer receiveBufferSize, Integer sendBufferSize,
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

    public FtpConfiguration(FtpConfiguration configuration) {
        this(configuration.getWelcomeMessage(), configuration.getRedirectionIp(),
                configuration.getPortRange(), configuration.getShutdownSsl(),
                configuration.getShutdownDataSsl(), configuration.getCommandNeedClientAuth(),
                configuration.getDataNeedClientAuth(), configuration.getCommandConnectionTimeout(),
                configuration.getDataConnectionTimeout(), configuration.getBlockPasvAttack(),
                configuration.getBlockBounceAttack(),
                configuration.getCipherSuites(), configuration.getReceiveBufferSize(),
                configuration.getSendBufferSize(), configuration.isForceDataChannelEncryption());
    }

    public FtpConfiguration(Map map) {
        if (map == null) return;

        String s = (String) map.get(WELCOME_MSG);
        if (s != null) setWelcomeMessage(s);

        s = (String) map.get(REDIRECTION_IP);
        if (s != null) setRedirectionIp(s);

        PortRange range = (PortRange) map.get(PORT_RANGE);
        if (range != null) setPortRange(range);

        Boolean b = (Boolean) map.get(SHUTDOWN_SSL);
        if (b != null) setShutdownSsl(b);

        b = (Boolean) map.get(NEED_CLIENT_AUTH);
        if (b != null) setCommandNeedClientAuth(b);

        b = (Boolean) map.get(NEED_CLIENT_AUTH_DATA);
        if (b != null) setDataNeedClientAuth(b);

        Long l = (Long) map.get(CONNECTION_TIMEOUT);
        if (l != null) setCommandConnectionTimeout(l);

        l = (Long) map.get(DATA_CONNECTION_TIMEOUT);
        if (l != null) setDataConnectionTimeout(l);

        b = (Boolean) map.get(BLOCK_PASV_ATTACK);
        if (b != null) setBlockPasvAttack(b);

        b = (Boolean) map.get(BLOCK_BOUNCE_ATTACK);
        if (b != null) setBlockBounceAttack(b);
    }

    public FtpConfiguration() {
    }

    public String getWelcomeMessage() {
        return welcomeMessage == null ? "" : welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        Assert.notNull(welcomeMessage);
        this.welcomeMessage = welcomeMessage;
    }

    public String getRedirectionIp() {
        return redirectionIp == null ? "" : redirectionIp;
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
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, decodedStrings[0]);
        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout() {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long dataConnectionTimeout) {
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, decodedStrings[0]);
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

    public String toString() {
        return decodedStrings[14] +
                welcomeMessage + '\'' +
                decodedStrings[12] +
                redirectionIp + '\'' +
                decodedStrings[7] +
                portRange +
                decodedStrings[8] +
                shutdownSsl +
                decodedStrings[1] +
                shutdownDataSsl +
                decodedStrings[10] +
                commandNeedClientAuth +
                decodedStrings[5] +
                dataNeedClientAuth +
                decodedStrings[13] +
                commandConnectionTimeout +
                decodedStrings[2] +
                dataConnectionTimeout +
                decodedStrings[4] +
                blockPasvAttack + decodedStrings[9] +
                blockBounceAttack + decodedStrings[11] +
                Arrays.toString(cipherSuites) + decodedStrings[6] +
                receiveBufferSize + decodedStrings[3] +
                sendBufferSize + decodedStrings[15] +
                forceDataChannelEncryption + '}';
    }

    private static String[] one() {
        return new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }

    private static final String[] decodedStrings = one();

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2;
        }
        return chars;
    }

    private static String decodeString(final char[] value) {
        for (int i = 0, length = value.length; i < length; i++) {
            value[i] ^= readKey(i);
        }
        return new String(value).intern();
    }

    private static int readKey(final int i) {
        switch (i % 5) {
            case 0:
                return 0xd;
            case 1:
                return 0xd;
            case 2:
                return 0x3f;
            case 3:
                return 0x21;
        }
        return 0x2;
    }
}
