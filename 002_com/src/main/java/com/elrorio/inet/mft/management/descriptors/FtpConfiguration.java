/*
 * Holds FTP server settings: welcome text, redirection address, passive port range, TLS shutdown
 * and client-certificate flags for the command and data channels, two timeouts, two blocking
 * switches, cipher suites and socket buffer sizes. The full constructor and the copy constructor
 * send every value through the setters, so the setters' checks apply: the two strings must be
 * non-null and the timeouts zero or more. The map constructor reads only the keys named by the
 * constants and calls a setter just for entries that are present. Fields it does not set keep
 * their Java defaults. String getters return an empty string for an unset value, which lets a copy
 * of a default instance pass the non-null checks.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Assert;

import java.util.Map;

public final class FtpConfiguration implements Configuration {

    /**
     * Keys read by the map constructor; each value must already have the type that constructor
     * casts it to.
     */
    public static final String WELCOME_MSG           = "ftp.welcome";
    public static final String REDIRECTION_IP        = "ftp.redirection_ip";
    public static final String PORT_RANGE            = "ftp.port_range";
    public static final String SHUTDOWN_SSL          = "ftp.shutdown_ssl";
    public static final String NEED_CLIENT_AUTH      = "ftp.need_client_auth";
    public static final String NEED_CLIENT_AUTH_DATA = "ftp.need_client_auth_data";
    public static final String CONNECTION_TIMEOUT    = "ftp.connection_timeout";
    public static final String DATA_CONNECTION_TIMEOUT = "ftp.data_connection_timeout";
    public static final String BLOCK_PASV_ATTACK     = "ftp.block_pasv_attack";
    public static final String BLOCK_BOUNCE_ATTACK   = "ftp.block_bounce_attack";

    private String welcomeMessage;
    private String redirectionIp;

    /**
     * Null when unset; its getter supplies no default.
     */
    private PortRange portRange;

    private boolean shutdownSsl;
    private boolean shutdownDataSsl;
    private boolean commandNeedClientAuth;
    private boolean dataNeedClientAuth;

    /**
     * Zero or more, as the setters enforce; zero when never set.
     */
    private long commandConnectionTimeout;
    private long dataConnectionTimeout;

    private boolean blockPasvAttack;
    private boolean blockBounceAttack;
    
    /**
     * Stored and returned by reference, so a copy made by the copy constructor shares the same
     * array with its source.
     */
    private String[] cipherSuites;
    /**
     * Boxed so that null can mean not set; only the full constructor and the setters assign these.
     */
    private Integer receiveBufferSize;
    private Integer sendBufferSize;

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
                            Integer sendBufferSize) {
        // Each setter runs its own check, so a null welcome message or redirection IP, or a
        // negative timeout, is rejected here at construction.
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
    }

    public FtpConfiguration(FtpConfiguration ftpConfiguration) {
        // Copies through the getters. An unset welcome message or redirection IP arrives as an
        // empty string, so the non-null checks pass. The port range, cipher array and buffer sizes
        // are passed on as the same references.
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
             ftpConfiguration.getSendBufferSize());
    }

    /**
     * A null map leaves every field at its default. For each key only a present value is applied.
     * A value of a different type than the cast, for example an Integer under CONNECTION_TIMEOUT,
     * throws ClassCastException. The data-channel SSL shutdown flag, cipher suites and buffer
     * sizes are not read here.
     */
    public FtpConfiguration(Map attributes) {
        if (attributes == null) {
            return;
        }

        String welcomeMessage = (String) attributes.get(WELCOME_MSG);
        if (welcomeMessage != null) {
            setWelcomeMessage(welcomeMessage);
        }

        String redirectionIp = (String) attributes.get(REDIRECTION_IP);
        if (redirectionIp != null) {
            setRedirectionIp(redirectionIp);
        }

        PortRange portRange = (PortRange) attributes.get(PORT_RANGE);
        if (portRange != null) {
            setPortRange(portRange);
        }

        Boolean shutdownSsl = (Boolean) attributes.get(SHUTDOWN_SSL);
        if (shutdownSsl != null) {
            setShutdownSsl(shutdownSsl);
        }

        Boolean needClientAuth = (Boolean) attributes.get(NEED_CLIENT_AUTH);
        if(needClientAuth != null){
        	setCommandNeedClientAuth(needClientAuth);
        }

        // The same local is reused for the data-channel key; a missing entry leaves
        // dataNeedClientAuth unchanged even when the command key was set.
        needClientAuth = (Boolean) attributes.get(NEED_CLIENT_AUTH_DATA);
        if(needClientAuth != null){
        	setDataNeedClientAuth(needClientAuth);
        }

        // Unboxed to long and passed to the setter, which rejects values below zero.
        Long connectionTimeout = (Long) attributes.get(CONNECTION_TIMEOUT);
        if (connectionTimeout != null) {
            setCommandConnectionTimeout(connectionTimeout);
        }
        connectionTimeout = (Long) attributes.get(DATA_CONNECTION_TIMEOUT);
        if (connectionTimeout != null) {
            setDataConnectionTimeout(connectionTimeout);
        }

        Boolean blockPasvAttack = (Boolean) attributes.get(BLOCK_PASV_ATTACK);
        if (blockPasvAttack != null) {
            setBlockPasvAttack(blockPasvAttack);
        }

        Boolean blockBounceAttack = (Boolean) attributes.get(BLOCK_BOUNCE_ATTACK);
        if (blockBounceAttack != null) {
            setBlockBounceAttack(blockBounceAttack);
        }
    }

    /**
     * Leaves all fields null, false or zero; the getters then supply empty strings for the two
     * text values.
     */
    public FtpConfiguration() {}

    public String getWelcomeMessage() {
        // An unset message reads as an empty string, because the setter never stores null.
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

    public void setCommandNeedClientAuth(boolean needClientAuth) {
        this.commandNeedClientAuth = needClientAuth;
    }

    public boolean getDataNeedClientAuth() {
        return dataNeedClientAuth;
    }

    public void setDataNeedClientAuth(boolean needClientAuth) {
        this.dataNeedClientAuth = needClientAuth;
    }

    public long getCommandConnectionTimeout() {
        return commandConnectionTimeout;
    }

    public void setCommandConnectionTimeout(long commandConnectionTimeout) {
        // Zero is accepted, and any negative value is rejected.
        Assert.greaterOrEqual(commandConnectionTimeout, 0L, "bad value");

        this.commandConnectionTimeout = commandConnectionTimeout;
    }

    public long getDataConnectionTimeout() {
        return dataConnectionTimeout;
    }

    public void setDataConnectionTimeout(long dataConnectionTimeout) {
        Assert.greaterOrEqual(dataConnectionTimeout, 0L, "bad value");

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

}
