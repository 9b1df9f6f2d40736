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
    private static final String[] strings;

    static {
        String[] ss = new String[17];
        NEED_CLIENT_AUTH_DATA = decode(toChars(""));
        SHUTDOWN_SSL = decode(toChars(""));
        BLOCK_BOUNCE_ATTACK = decode(toChars(""));
        WELCOME_MSG = decode(toChars(""));
        NEED_CLIENT_AUTH = decode(toChars(""));
        PORT_RANGE = decode(toChars(""));
        CONNECTION_TIMEOUT = decode(toChars(""));
        REDIRECTION_IP = decode(toChars(""));
        DATA_CONNECTION_TIMEOUT = decode(toChars(""));
        BLOCK_PASV_ATTACK = decode(toChars(""));
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        ss[5] = decode(toChars(""));
        ss[6] = decode(toChars(""));
        ss[7] = decode(toChars(""));
        ss[8] = decode(toChars(""));
        ss[9] = decode(toChars(""));
        ss[10] = decode(toChars(""));
        ss[11] = decode(toChars(""));
        ss[12] = decode(toChars(""));
        ss[13] = decode(toChars(""));
        ss[14] = decode(toChars(""));
        ss[15] = decode(toChars(""));
        ss[16] = decode(toChars(""));
        strings = ss;
    }

    public FtpConfiguration(String welcomeMessage, String redirectionIp, PortRange portRange, boolean useBasicSSL,
                            boolean useDataChannelSSL, boolean needClientAuth, boolean needClientAuthData,
                            long commandConnectionTimeOut, long DataConnectionTimeOut, boolean blockPASVAttack,
                            boolean blockBounceAttack, String[] cipherSuites, Integer receiveBufferSize,
                            Integer sendBufferSize, boolean forceDataChannelEncryption) {
        
        this.setWelcomeMessage(welcomeMessage);
        this.setRedirectionIp(redirectionIp);
        this.setPortRange(portRange);
        this.setShutdownSsl(useBasicSSL);
        this.setShutdownDataSsl(useDataChannelSSL);
        this.setCommandNeedClientAuth(needClientAuth);
        this.setDataNeedClientAuth(needClientAuthData);
        this.setCommandConnectionTimeout(commandConnectionTimeOut);
        this.setDataConnectionTimeout(DataConnectionTimeOut);
        this.setBlockPasvAttack(blockPASVAttack);
        this.setBlockBounceAttack(blockBounceAttack);
        this.setCipherSuites(cipherSuites);
        this.setReceiveBufferSize(receiveBufferSize);
        this.setSendBufferSize(sendBufferSize);
        this.setForceDataChannelEncryption(forceDataChannelEncryption);
    }

    public FtpConfiguration(FtpConfiguration duplicated) {
        this(duplicated.getWelcomeMessage(),
             duplicated.getRedirectionIp(),
             duplicated.getPortRange(),
             duplicated.getShutdownSsl(),
             duplicated.getShutdownDataSsl(),
             duplicated.getCommandNeedClientAuth(),
             duplicated.getDataNeedClientAuth(),
             duplicated.getCommandConnectionTimeout(),
             duplicated.getDataConnectionTimeout(),
             duplicated.getBlockPasvAttack(),
             duplicated.getBlockBounceAttack(),
             duplicated.getCipherSuites(),
             duplicated.getReceiveBufferSize(),
             duplicated.getSendBufferSize(),
             duplicated.isForceDataChannelEncryption());
    }

    public FtpConfiguration(final Map properties) {
        if (properties == null) {
            return;
        }
        
        String s = (String) properties.get(WELCOME_MSG);
        if (s != null) {
            setWelcomeMessage(s);
        }
        
        s = (String) properties.get(REDIRECTION_IP);
        if (s != null) {
            setRedirectionIp(s);
        }
        
        PortRange r = (PortRange)properties.get(PORT_RANGE);
        if (r != null) {
            setPortRange(r);
        }
        
        Boolean b = (Boolean) properties.get(SHUTDOWN_SSL);
        if (b != null) {
            setShutdownSsl(b);
        }
        
        b = (Boolean) properties.get(NEED_CLIENT_AUTH);
        if (b != null) {
            setCommandNeedClientAuth(b);
        }
        
        b = (Boolean) properties.get(NEED_CLIENT_AUTH_DATA);
        if (b != null) {
            setDataNeedClientAuth(b);
        }
        
        Long l = (Long)properties.get(CONNECTION_TIMEOUT); 
        if (l != null) {
            setCommandConnectionTimeout(l);
        }
        
        l = (Long)properties.get(DATA_CONNECTION_TIMEOUT); 
        if (l != null) {
            setDataConnectionTimeout(l);
        }
        
        b = (Boolean)properties.get(BLOCK_PASV_ATTACK);
        if (b != null) {
            setBlockPasvAttack(b);
        }
        
        b = (Boolean)properties.get(BLOCK_BOUNCE_ATTACK);
        if (b != null) {
            setBlockBounceAttack(b);
        }
    }

    public FtpConfiguration() {
        welcomeMessage = "";
        redirectionIp = "";
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String newWelcomeMessage) {
        Assert.notNull(newWelcomeMessage);
        welcomeMessage = newWelcomeMessage;
    }

    public String getRedirectionIp() {
        return redirectionIp;
    }

    public void setRedirectionIp(String newRedirectionIp) {
        Assert.notNull(newRedirectionIp);
        redirectionIp = newRedirectionIp;
    }

    public PortRange getPortRange() {
        return portRange;
    }

    public void setPortRange(PortRange newPortRange) {
        portRange = newPortRange;
    }


    public boolean getShutdownSsl() {
        return shutdownSsl;
    }

    public void setShutdownSsl(boolean newShutdownSsl) {
        shutdownSsl = newShutdownSsl;
    }

    public boolean getShutdownDataSsl() {
        return shutdownDataSsl;
    }

    public void setShutdownDataSsl(boolean newShutdownDataSsl) {
        shutdownDataSsl = newShutdownDataSsl;
    }

    public boolean getCommandNeedClientAuth() {
        return commandNeedClientAuth;
    }

    public void setCommandNeedClientAuth(boolean newNeedClientAuth) {
        commandNeedClientAuth = newNeedClientAuth;
    }

    public boolean getDataNeedClientAuth() {
        return dataNeedClientAuth;
    }

    public void setDataNeedClientAuth(boolean newNeedClientAuthData) {
        dataNeedClientAuth = newNeedClientAuthData;
    }

    public long getCommandConnectionTimeout() {
        return commandConnectionTimeout;
    }

    public void setCommandConnectionTimeout(long newConnectionTimeout) {
        Assert.greaterOrEqual(newConnectionTimeout, 0L, strings[1]);
        commandConnectionTimeout = newConnectionTimeout;
    }

    public long getDataConnectionTimeout() {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long newDataConnectionTimeout) {
        Assert.greaterOrEqual(newDataConnectionTimeout, 0L, strings[0]);
        dataConnectionTimeout = newDataConnectionTimeout;
    }

    public boolean getBlockPasvAttack() {
        return blockPasvAttack;
    }

    public void setBlockPasvAttack(boolean newBlockPasvAttack) {
        blockPasvAttack = newBlockPasvAttack;
    }

    public boolean getBlockBounceAttack() {
        return blockBounceAttack;
    }

    public void setBlockBounceAttack(boolean newBlockBounceAttack) {
        blockBounceAttack = newBlockBounceAttack;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] newCipherSuites) {
        cipherSuites = newCipherSuites;
    }
    
    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(Integer newReceiveBufferSize) {
        receiveBufferSize = newReceiveBufferSize;
    }

    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(Integer newSendBufferSize) {
        sendBufferSize = newSendBufferSize;
    }

    public boolean isForceDataChannelEncryption() {
        return forceDataChannelEncryption;
    }

    public void setForceDataChannelEncryption(boolean forceDataChannelEncryption) {
        this.forceDataChannelEncryption = forceDataChannelEncryption;
    }

    @Override
    public String toString() {
        
        return strings[4] + welcomeMessage + '\'' + strings[16] + redirectionIp + '\'' + strings[5]
                + portRange + strings[15] + shutdownSsl + strings[6] + shutdownDataSsl + strings[2]
                + commandNeedClientAuth + strings[14] + dataNeedClientAuth + strings[11] + commandConnectionTimeout
                + strings[7] + dataConnectionTimeout + strings[10] + blockPasvAttack + strings[13]
                + blockBounceAttack + strings[8] + Arrays.asList(cipherSuites) + strings[12]
                + receiveBufferSize + strings[3] + sendBufferSize + strings[9] + forceDataChannelEncryption
                + '}';
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x7c;
        }
        return cs;
    }

    // XOR-decodes an encoded string with a five-value repeating key
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 124;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
