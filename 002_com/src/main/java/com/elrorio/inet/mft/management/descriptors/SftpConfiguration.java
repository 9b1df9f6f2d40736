package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Map;

/**
 * Stores properties associated with SFTP service configuration.
 */
public class SftpConfiguration implements Configuration {

    /**
     * Identifier for {@link #getStartupBanner() startupBanner} property
     */
    public static final String STARTUP_BANNER = "sftp.banner";
    /**
     * Identifier for {@link #getSoftwareVersion() softwareVersion} property
     */
    public static final String SOFTWARE_VERSION = "sftp.software_version";
    /**
     * Identifier for {@link #getAuthBanner() authBanner} property
     */
    public static final String AUTH_BANNER = "sftp.auth_banner";
    /**
     * Identifier for {@link #getSupportedKexes() supportedKexes} property
     */
    public static final String SUPPORTED_KEXES = "sftp.kex_sequence";
    /**
     * Identifier for {@link #getSupportedCiphers() supportedCiphers} property
     */
    public static final String SUPPORTED_CIPHERS = "sftp.cipher_sequence";
    /**
     * Identifier for {@link #getSupportedMacs() supportedMacs} property
     */
    public static final String SUPPORTED_MACS = "sftp.mac_sequence";
    /**
     * Identifier for
     * {@link #getSupportedCompressions() supportedCompressions} property
     */
    public static final String SUPPORTED_COMPRESSIONS = "sftp.compression_sequence";
    /**
     * Identifier for {@link #getConnectionTimeout() connectionTimeout}
     * property
     */
    public static final String CONNECTION_TIMEOUT = "sftp.connection_timeout";
    
    /**
     * Fields stay null until a setter runs. The getters turn null into "" or an empty array, so a
     * default-constructed instance never returns null from them; connectionTimeout starts at 0.
     */
    private String startupBanner;
    private String softwareVersion;
    private String authBanner;
    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;
    private long connectionTimeout;
    /**
     * The buffer sizes have no default; their getters can return null, and no value is checked.
     */
    private Integer receiveBufferSize;
    private Integer sendBufferSize;

    /**
     * Constructs configuration with a certain set of properties.
     * @param startupBanner see {@link #setStartupBanner(String)}
     * @param softwareVersion see {@link #setSoftwareVersion(String)}
     * @param authBanner see {@link #setAuthBanner(String)}
     * @param supportedKexes see {@link #setSupportedKexes(String[])}
     * @param supportedCiphers see {@link #setSupportedCiphers(String[])}
     * @param supportedMacs see {@link #setSupportedMacs(String[])}
     * @param supportedCompressions see
     * {@link #setSupportedCompressions(String[])}
     * @param connectionTimeout see {@link #setConnectionTimeout(long)}
     * @param receiveBufferSize see {@link #setReceiveBufferSize(Integer)}
     * @param sendBufferSize see {@link #setSendBufferSize(Integer)}
     */
    public SftpConfiguration(String startupBanner,
                             String softwareVersion,
                             String authBanner,
                             String[] supportedKexes,
                             String[] supportedCiphers,
                             String[] supportedMacs,
                             String[] supportedCompressions,
                             long connectionTimeout,
                             Integer receiveBufferSize,
                             Integer sendBufferSize) {

        // Every value goes through its setter, so the same rules hold here: null strings are
        // rejected, arrays must have at least one entry, and the timeout must not be negative.
        setStartupBanner(startupBanner);
        setSoftwareVersion(softwareVersion);
        setAuthBanner(authBanner);
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
        setConnectionTimeout(connectionTimeout);
        setReceiveBufferSize(receiveBufferSize);
        setSendBufferSize(sendBufferSize);
    }

    /**
     * Constructs configuration as a copy of another configuration.
     * <strong>Important:</strong> string array values are not cloned
     * @param configuration initial configuration
     */
    public SftpConfiguration(final SftpConfiguration configuration) {

        // The source must have all four lists set. An unset list comes back from its getter as an
        // empty array, which the setter then rejects.
        this(configuration.getStartupBanner(),
            configuration.getSoftwareVersion(),
            configuration.getAuthBanner(),
            configuration.getSupportedKexes(),
            configuration.getSupportedCiphers(),
            configuration.getSupportedMacs(),
            configuration.getSupportedCompressions(),
            configuration.getConnectionTimeout(),
            configuration.getReceiveBufferSize(),
            configuration.getSendBufferSize()
        );
    }

    /**
     * Constructs configuration as a copy of another configuration.
     * Applies specified properties on top of "base" configuration.
     * @param configuration initial configuration
     * @param properties properties to apply
     */
    public SftpConfiguration(SftpConfiguration configuration, Map properties) {

        // The base is copied first, and then each key found in the map overrides one value. Absent
        // keys, null values or a null map leave the copied value in place.
        this(configuration);

        if (properties == null) {
            return;
        }

        String value;

        // Values are cast directly, so each key must hold the right type (String, String[] or
        // Long); anything else throws ClassCastException. An empty array still fails in its
        // setter.
        value = (String) properties.get(STARTUP_BANNER);
        if (value != null) {
            setStartupBanner(value);
        }
        value = (String) properties.get(SOFTWARE_VERSION);
        if (value != null) {
            setSoftwareVersion(value);
        }
        value = (String) properties.get(AUTH_BANNER);
        if (value != null) {
            setAuthBanner(value);
        }
        String[] array;
        array = (String[]) properties.get(SUPPORTED_KEXES);
        if (array != null) {
            setSupportedKexes(array);
        }
        array = (String[]) properties.get(SUPPORTED_CIPHERS);
        if (array != null) {
            setSupportedCiphers(array);
        }
        array = (String[]) properties.get(SUPPORTED_MACS);
        if (array != null) {
            setSupportedMacs(array);
        }
        array = (String[]) properties.get(SUPPORTED_COMPRESSIONS);
        if (array != null) {
            setSupportedCompressions(array);
        }
        // The timeout must be stored as a Long; an Integer here throws ClassCastException. Buffer
        // sizes have no map key and always come from the base.
        Long longValue = (Long) properties.get(CONNECTION_TIMEOUT);
        if (longValue != null) {
            setConnectionTimeout(longValue.longValue());
        }
    }
    
    /**
     * Constructs default configuration.
     */
    public SftpConfiguration() {
    }

    /**
     * Returns SFTP server startup banner.
     * @return startup banner
     */
    public String getStartupBanner() {
        // Returns "" when no banner was ever set, as with the default constructor.
        return (startupBanner != null ? startupBanner : "");
    }

    /**
     * Sets new SFTP server startup banner.
     * @param startupBanner new startup banner, <tt>null</tt> disallowed
     */
    public void setStartupBanner(String startupBanner) {

        Assert.notNull(startupBanner);
        this.startupBanner = startupBanner;
    }

    /**
     * Returns text to be delivered as software version in SSH_MSG_IDENT
     * server response.
     * @return software version
     */
    public String getSoftwareVersion() {
        return (softwareVersion != null ? softwareVersion : "");
    }

    /**
     * Sets new software version for SSH_MSG_IDENT server response.
     * @param softwareVersion new software version, <tt>null</tt> disallowed
     */
    public void setSoftwareVersion(String softwareVersion) {

        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }

    /**
     * Returns text to be delivered in SSH_MSG_USERAUTH_BANNER server
     * response.
     * @return auth banner
     */
    public String getAuthBanner() {
        return (authBanner != null ? authBanner : "");
    }

    /**
     * Sets new "authorization" banner. Server will deliver this text in
     * SSH_MSG_USERAUTH_BANNER response prior to user authentication.
     * @param authBanner new auth banner, <tt>null</tt> disallowed
     */
    public void setAuthBanner(String authBanner) {

        Assert.notNull(authBanner);
        this.authBanner = authBanner;
    }

    /**
     * Returns the list of supported Key Exchange names.
     * @return list of Key Exchange names
     */
    public String[] getSupportedKexes() {
        // When the list is unset, a new empty array is returned each time. Otherwise the stored
        // array itself is returned, so changes made by the caller show up in this configuration.
        return (supportedKexes != null ? supportedKexes : new String[0]);
    }

    /**
     * Sets new list of supported Key Exchanges.
     * @param supportedKexes new supported Key Exchanges, must not be empty,
     * <tt>null</tt> disallowed
     */
    public void setSupportedKexes(String[] supportedKexes) {

        // A null array throws NullPointerException when .length is read, before the assertion
        // runs.
        Assert.greater(
            supportedKexes.length, 0, "bad value"
        );
        this.supportedKexes = supportedKexes;
    }

    /**
     * Returns the list of supported Cipher names.
     * @return list of Cipher names
     */
    public String[] getSupportedCiphers() {
        return (supportedCiphers != null ? supportedCiphers : new String[0]);
    }

    /**
     * Sets new list of supported Ciphers.
     * @param supportedCiphers new supported Ciphers, must not be empty,
     * <tt>null</tt> disallowed
     */
    public void setSupportedCiphers(String[] supportedCiphers) {

        Assert.greater(
            supportedCiphers.length, 0, "bad value"
        );
        this.supportedCiphers = supportedCiphers;
    }

    /**
     * Returns the list of supported MAC names.
     * @return list of MAC names
     */
    public String[] getSupportedMacs() {
        return (supportedMacs != null ? supportedMacs : new String[0]);
    }

    /**
     * Sets new list of supported MACs.
     * @param supportedMacs new supported MACs, must not be empty,
     * <tt>null</tt> disallowed
     */
    public void setSupportedMacs(String[] supportedMacs) {

        Assert.greater(
            supportedMacs.length, 0, "bad value"
        );
        this.supportedMacs = supportedMacs;
    }

    /**
     * Returns the list of supported Compression names.
     * @return list of Compression names
     */
    public String[] getSupportedCompressions() {
        return (
            supportedCompressions != null ? supportedCompressions : new String[0]
        );
    }

    /**
     * Sets new list of supported Compressions.
     * @param supportedCompressions new supported Compressions, must not be
     * empty, <tt>null</tt> disallowed
     */
    public void setSupportedCompressions(String[] supportedCompressions) {

        Assert.greater(
            supportedCompressions.length, 0, "bad value"
        );
        this.supportedCompressions = supportedCompressions;
    }

    /**
     * Returns connection timeout.
     * @return timeout property
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Sets new connection timeout.
     * @param connectionTimeout new timeout property,
     * must be positive or zero.
     */
    public void setConnectionTimeout(long connectionTimeout) {

        // Zero passes this check; only negative values are rejected.
        Assert.greaterOrEqual(
            connectionTimeout, 0, "bad value"
        );
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Returns receive buffer size.
     * @return buffer size, may be <tt>null</tt>
     */
    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    /**
     * Sets new receive buffer size.
     * @param receiveBufferSize new buffer size, <tt>null</tt> allowed
     */
    public void setReceiveBufferSize(Integer receiveBufferSize) {
        // No range check; null and non-positive sizes are stored as given.
        this.receiveBufferSize = receiveBufferSize;
    }

    /**
     * Returns send buffer size.
     * @return buffer size, may be <tt>null</tt>
     */
    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    /**
     * Sets new send buffer size.
     * @param sendBufferSize new buffer size, <tt>null</tt> allowed
     */
    public void setSendBufferSize(Integer sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }
}
