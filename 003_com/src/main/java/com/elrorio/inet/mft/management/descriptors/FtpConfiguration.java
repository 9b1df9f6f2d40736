package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

/**
 * Ftp configuration object. Specifies common ftp settings.
 */
public final class FtpConfiguration implements Configuration
{

    public static final String WELCOME_MSG;  //Welcome message.
    public static final String REDIRECTION_IP;  // Redirection ip.
    public static final String PORT_RANGE;  // Port range in passive mode.
    public static final String SHUTDOWN_SSL;  // Indicates whether an SSL shutdown should be performed.
    public static final String NEED_CLIENT_AUTH;  // Whether client authentication is mandatory or optional.
    public static final String NEED_CLIENT_AUTH_DATA;
    public static final String CONNECTION_TIMEOUT;
    public static final String DATA_CONNECTION_TIMEOUT;
    public static final String BLOCK_PASV_ATTACK;  // Whether PASV attack protection should be enabled.
    public static final String BLOCK_BOUNCE_ATTACK;  // Whether bounce attack protection should be enabled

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

    private static final String[] messages;

    static
    {
        String[] buf = new String[16];
        PORT_RANGE = decodeString(toMaskedChars(""));
        CONNECTION_TIMEOUT = decodeString(toMaskedChars(""));
        NEED_CLIENT_AUTH_DATA = decodeString(toMaskedChars(""));
        BLOCK_BOUNCE_ATTACK = decodeString(toMaskedChars(""));
        DATA_CONNECTION_TIMEOUT = decodeString(toMaskedChars(""));
        REDIRECTION_IP = decodeString(toMaskedChars(""));
        BLOCK_PASV_ATTACK = decodeString(toMaskedChars(""));
        WELCOME_MSG = decodeString(toMaskedChars(""));
        SHUTDOWN_SSL = decodeString(toMaskedChars(""));
        NEED_CLIENT_AUTH = decodeString(toMaskedChars(""));
        buf[0] = decodeString(toMaskedChars(""));
        buf[1] = decodeString(toMaskedChars(""));
        buf[2] = decodeString(toMaskedChars(""));
        buf[3] = decodeString(toMaskedChars(""));
        buf[4] = decodeString(toMaskedChars(""));
        buf[5] = decodeString(toMaskedChars(""));
        buf[6] = decodeString(toMaskedChars(""));
        buf[7] = decodeString(toMaskedChars(""));
        buf[8] = decodeString(toMaskedChars(""));
        buf[9] = decodeString(toMaskedChars(""));
        buf[10] = decodeString(toMaskedChars(""));
        buf[11] = decodeString(toMaskedChars(""));
        buf[12] = decodeString(toMaskedChars(""));
        buf[13] = decodeString(toMaskedChars(""));
        buf[14] = decodeString(toMaskedChars(""));
        buf[15] = decodeString(toMaskedChars(""));
        messages = buf;
    }

    public FtpConfiguration(String welcomeMessage, String redirectionIp, PortRange portRange, boolean shutdownSsl, boolean shutdownDataSsl, boolean commandNeedClientAuth, boolean dataNeedClientAuth, long commandConnectionTimeout, long dataConnectionTimeout, boolean blockPasvAttack, boolean blockBounceAttack, String[] cipherSuites, Integer receiveBufferSize, Integer sendBufferSize, boolean forceDataChannelEncryption)
    {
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

    /**
     * Copy constructor.
     *
     * @param ftpConfiguration an ftp configuration object.
     */
    public FtpConfiguration(FtpConfiguration ftpConfiguration)
    {
        this(ftpConfiguration.getWelcomeMessage(),
             ftpConfiguration.getRedirectionIp(),
             ftpConfiguration.getPortRange(),
             ftpConfiguration.getShutdownSsl(),
             ftpConfiguration.getShutdownDataSsl(),
             ftpConfiguration.getCommandNeedClientAuth(),
             ftpConfiguration.getDataNeedClientAuth(),
             ftpConfiguration.getCommandConnectionTimeout(),
             ftpConfiguration.getDataConnectionTimeout(),
             ftpConfiguration.getBlockPasvAttack(),
             ftpConfiguration.getBlockBounceAttack(),
             ftpConfiguration.getCipherSuites(),
             ftpConfiguration.getReceiveBufferSize(),
             ftpConfiguration.getSendBufferSize(),
             ftpConfiguration.isForceDataChannelEncryption());
    }

    /**
     * Creates a configuration from a map of properties.
     *
     * @param parameters an ftp configuration properties.
     */
    public FtpConfiguration(Map parameters)
    {
        if (parameters == null)
        {
            return;
        }

        // ==================== initialize String values ================== //

        String welcomeMesage = (String) parameters.get(WELCOME_MSG);
        if (welcomeMesage != null)
        {
            setWelcomeMessage(welcomeMesage);
        }
        String redirectionIp = (String) parameters.get(REDIRECTION_IP);
        if (redirectionIp != null)
        {
            setRedirectionIp(redirectionIp);
        }

        // ==================== initialize PortRange =========== //

        PortRange portRange = (PortRange) parameters.get(PORT_RANGE);
        if (portRange != null)
        {
            setPortRange(portRange);
        }

        // ==================== initialize boolean values =========== //

        Boolean ssl = (Boolean) parameters.get(SHUTDOWN_SSL);
        if (ssl != null)
        {
            setShutdownSsl(ssl);
        }
        Boolean commandNeedClientAuth = (Boolean) parameters.get(NEED_CLIENT_AUTH);
        if (commandNeedClientAuth != null)
        {
            setCommandNeedClientAuth(commandNeedClientAuth);
        }
        Boolean dataNeedClientAuth = (Boolean) parameters.get(NEED_CLIENT_AUTH_DATA);
        if (dataNeedClientAuth != null)
        {
            setDataNeedClientAuth(dataNeedClientAuth);
        }

        // ==================== initialize long values =========================== //

        Long commandConnectionTimeout =
                (Long) parameters.get(CONNECTION_TIMEOUT);
        if (commandConnectionTimeout != null)
        {
            setCommandConnectionTimeout(commandConnectionTimeout);
        }
        Long dataConnectionTimeout = (Long) parameters.get(DATA_CONNECTION_TIMEOUT);
        if (dataConnectionTimeout != null)
        {
            setDataConnectionTimeout(dataConnectionTimeout);
        }

        // ==================== initialize boolean values =========================== //

        Boolean blockPasvAttack =
                (Boolean) parameters.get(BLOCK_PASV_ATTACK);
        if (blockPasvAttack != null)
        {
            setBlockPasvAttack(blockPasvAttack);
        }
        Boolean blockBounceAttack =
                (Boolean) parameters.get(BLOCK_BOUNCE_ATTACK);
        if (blockBounceAttack != null)
        {
            setBlockBounceAttack(blockBounceAttack);
        }
    }

    public FtpConfiguration()
    {
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    //                           getters and setters                                             //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public String getWelcomeMessage()
    {
        return welcomeMessage != null ? welcomeMessage : "";
    }

    public void setWelcomeMessage(String welcomeMessage)
    {
        Assert.notNull(welcomeMessage);

        this.welcomeMessage = welcomeMessage;
    }

    public String getRedirectionIp()
    {
        return redirectionIp != null ? redirectionIp : "";
    }

    public void setRedirectionIp(String redirectionIp)
    {
        Assert.notNull(redirectionIp);

        this.redirectionIp = redirectionIp;
    }

    public PortRange getPortRange()
    {
        return portRange;
    }

    public void setPortRange(PortRange portRange)
    {
        this.portRange = portRange;
    }

    public boolean getShutdownSsl()
    {
        return shutdownSsl;
    }

    public void setShutdownSsl(boolean shutdownSsl)
    {
        this.shutdownSsl = shutdownSsl;
    }

    public boolean getShutdownDataSsl()
    {
        return shutdownDataSsl;
    }

    public void setShutdownDataSsl(boolean shutdownDataSsl)
    {
        this.shutdownDataSsl = shutdownDataSsl;
    }

    public boolean getCommandNeedClientAuth()
    {
        return commandNeedClientAuth;
    }

    public void setCommandNeedClientAuth(boolean commandNeedClientAuth)
    {
        this.commandNeedClientAuth = commandNeedClientAuth;
    }

    public boolean getDataNeedClientAuth()
    {
        return dataNeedClientAuth;
    }

    public void setDataNeedClientAuth(boolean dataNeedClientAuth)
    {
        this.dataNeedClientAuth = dataNeedClientAuth;
    }

    public long getCommandConnectionTimeout()
    {
        return commandConnectionTimeout;
    }

    public void setCommandConnectionTimeout(long commandConnectionTimeout)
    {
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, messages[15]);
        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout()
    {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long dataConnectionTimeout)
    {
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, messages[15]);
        this.dataConnectionTimeout = dataConnectionTimeout;
    }

    public boolean getBlockPasvAttack()
    {
        return blockPasvAttack;
    }

    public void setBlockPasvAttack(boolean blockPasvAttack)
    {
        this.blockPasvAttack = blockPasvAttack;
    }

    public boolean getBlockBounceAttack()
    {
        return blockBounceAttack;
    }

    public void setBlockBounceAttack(boolean blockBounceAttack)
    {
        this.blockBounceAttack = blockBounceAttack;
    }

    public String[] getCipherSuites()
    {
        return cipherSuites;
    }

    public void setCipherSuites(final String[] cipherSuites)
    {
        this.cipherSuites = cipherSuites;
    }

    public Integer getReceiveBufferSize()
    {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(final Integer receiveBufferSize)
    {
        this.receiveBufferSize = receiveBufferSize;
    }

    public Integer getSendBufferSize()
    {
        return sendBufferSize;
    }

    public void setSendBufferSize(final Integer sendBufferSize)
    {
        this.sendBufferSize = sendBufferSize;
    }

    public boolean isForceDataChannelEncryption()
    {
        return forceDataChannelEncryption;
    }

    public void setForceDataChannelEncryption(final boolean forceDataChannelEncryption)
    {
        this.forceDataChannelEncryption = forceDataChannelEncryption;
    }

    public String toString()
    {
        return messages[13] + welcomeMessage + '\''
                + messages[14] + redirectionIp + '\''
                + messages[8] + portRange
                + messages[6] + shutdownSsl
                + messages[4] + shutdownDataSsl
                + messages[1] + commandNeedClientAuth
                + messages[12] + dataNeedClientAuth
                + messages[9] + commandConnectionTimeout
                + messages[2] + dataConnectionTimeout
                + messages[3] + blockPasvAttack
                + messages[10] + blockBounceAttack
                + messages[5] + Arrays.asList(cipherSuites)
                + messages[0] + receiveBufferSize
                + messages[11] + sendBufferSize
                + messages[7] + forceDataChannelEncryption
                + '}';
    }

    private static char[] toMaskedChars(String in)
    {
        char[] chars = in.toCharArray();
        if(chars.length<2)
          chars[0] = (char)(chars[0] ^ 0x32);
        return chars;
    }

    private static String decodeString(char[] in)
    {
        for (int i =0, mask = 50, nl = in.length;nl>i;i++)
        {
            switch(i%5)
            { 
                case 0: mask =  0x19; break;
                case 2: mask =  0x53; break;
                case 1: mask =  0x2B; break;
                case 4: mask =  0x32; break;
                case 3: mask =  0x2B; break;
            }
            in[i] ^= mask;
        }
        return new String(in).intern();
    }
}
