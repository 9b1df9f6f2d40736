package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

public class FtpResourceDescriptor
        implements RemoteResourceDescriptor {

    public static final String REGULAR      = decodeString(toXorChars(""));
    public static final String EXPLICIT_SSL = decodeString(toXorChars(""));
    public static final String IMPLICIT_SSL = decodeString(toXorChars(""));

    public static final String[] ALL_TYPES = {
            REGULAR,
            EXPLICIT_SSL, IMPLICIT_SSL};

    private final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

    private String name;
    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private boolean passive;
    private boolean usingCredentials;
    private long timeout;
    private String key;
    private String logDirectory;
    private java.lang.Long timeToLive;

    /**
     * Creates new instance of FtpResourceDescriptor
     *
     * @param name            name of the FTP server
     * @param host            hostname or IP address to connect to
     * @param port            port number to connect to
     * @param connectionType  FTP connection type, one of {@link #ALL_TYPES}
     * @param username        name of the user account being used to login to server
     * @param password        password of the user account being used to login to server
     * @param passive         whether to use active or passive mode when connecting to this server
     * @param usingCredentials whether to use stored credentials
     * @param timeout         connect timeout
     */
    public FtpResourceDescriptor(String name,
                                 String host,
                                 int port,
                                 String connectionType,
                                 String username,
                                 String password,
                                 boolean passive,
                                 boolean usingCredentials,
                                 long timeout,
                                 String key,
                                 String logDirectory,
                                 java.lang.Long timeToLive) {
        setName(name);
        setHost(host);
        setPort(port);
        setConnectionType(connectionType);
        setUsername(username);
        setPassword(password);
        setPassive(passive);
        setUsingCredentials(usingCredentials);
        setTimeout(timeout);
        setKey(key);
        setLogDirectory(logDirectory);
        setTimeToLive(timeToLive);
    }

    /**
     * Create new instance of FtpResourceDescriptor out of existing one
     *
     * @param descriptor FtpResourceDescriptor to copy information from
     */
    public FtpResourceDescriptor(final FtpResourceDescriptor descriptor) {
        this(descriptor.getName(),
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getConnectionType(),
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getPassive(),
                descriptor.getUsingCredentials(),
                descriptor.getTimeout(),
                descriptor.getKey(),
                descriptor.getLogDirectory(),
                descriptor.getTimeToLive());
    }

    /**
     * Creates new instance of FtpResourceDescriptor.
     */
    public FtpResourceDescriptor() {
    }

    /**
     * Returns configured FTP connection name
     *
     * @return configured FTP connection name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets new FTP server connection name
     *
     * @param name new FTP server connection name
     * @throws IllegalArgumentException if <code>name</code> is <code>null</code> or invalid
     */
    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    /**
     * Returns configured host name or IP address
     *
     * @return configured host name or IP address
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets remote host name or IP address
     *
     * @param host remote host name or IP address
     */
    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    /**
     * Returns configured port  number
     *
     * @return configured port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Set this server's port
     *
     * @param port this server's port
     * @throws IllegalArgumentException if <code>port</code> is not in the
     *                                  range of 1 - 65535 (inclusive)
     */
    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, strings[2]);
        this.port = port;
    }

    /**
     * Returns configured connection type.  Unless set with
     * {@link #setConnectionType} this will always default to
     * {@link #REGULAR}
     *
     * @return configured connection type
     * @see #setConnectionType
     */
    public String getConnectionType() {
        return connectionType != null ? connectionType : REGULAR;
    }

    /**
     * Sets new FTP connection type.
     *
     * @param connectionType new FTP connection type
     * @see #ALL_TYPES
     */
    public void setConnectionType(String connectionType) {
        Assert.isTrue(ALL_TYPES_LIST.contains(connectionType),
                strings[1]);
        this.connectionType = connectionType;
    }

    /**
     * Returns configured username.
     *
     * @return configured username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets new username for this server connection.
     *
     * @param username new username for this server connection
     * @see #setPassword
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns whether to use stored credentials
     *
     * @return whether to use stored credentials
     */
    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    /**
     * Sets whether to use stored credentials
     *
     * @param usingCredentials whether to use stored credentials
     */
    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    /**
     * Returns configured password.
     *
     * @return configured password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets new password for this server connection.  Can be <code>null</code>.
     *
     * @param password this server connection's password
     * @see #setUsername
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns configured timeout
     *
     * @return configured timeout
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Sets new timeout.
     *
     * @param timeout new timeout, may not be negative
     */
    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
    }

    /**
     * Returns whether passive mode will be used.
     *
     * @return whether passive mode will be used
     * @see #setPassive
     */
    public boolean getPassive() {
        return passive;
    }

    /**
     * Sets whether passive mode will be used.  <code>true</code>, passive mode;
     * <code>false</code>, active mode.
     *
     * @param passive passive or active mode
     * @see #getPassive
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * Gets the key
     *
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the key to use
     *
     * @param key The key to use
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns whether this is a regular connection
     *
     * @return <code>true</code> only if this is a regular connection; otherwise
     *         <code>false</code>
     * @see #EXPLICIT_SSL
     * @see #IMPLICIT_SSL
     */
    public boolean isRegular() {
        return REGULAR.equals(getConnectionType());
    }

    /**
     * Returns whether this is an EXPLICIT_SSL connection
     *
     * @return <code>true</code> only if this is an EXPLICIT_SSL connection;
     *         otherwise <code>false</code>
     * @see #REGULAR
     * @see #IMPLICIT_SSL
     */
    public boolean isExplicitSSL() {
        return EXPLICIT_SSL.equals(connectionType);
    }

    /**
     * Returns whether this is an IMPLICIT_SSL connection
     *
     * @return <code>true</code> only if this is an IMPLICIT_SSL
     *         connection; otherwise <code>false</code>
     * @see #IMPLICIT_SSL
     */
    public boolean isImplicitSSL() {
        return IMPLICIT_SSL.equals(connectionType);
    }

    /**
     * Returns the debug log directory
     *
     * @return The debug log directory
     */
    public String getLogDirectory() {
        return logDirectory;
    }

    /**
     * Sets the debug log directory
     *
     * @param logDirectory The debug log directory
     */
    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * Returns the number of milliseconds before expiration
     *
     * @return the number of milliseconds before expiration
     */
    public Long getTimeToLive() {
        return timeToLive;
    }

    /**
     * Sets the number of milliseconds before expiration
     *
     * @param timeToLive the number of milliseconds before expiration
     */
    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * Returns a copy of this descriptor
     *
     * @return a copy of this descriptor
     */
    public RemoteResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    /**
     * Returns name
     *
     * @return name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares this descriptor to another for equality.  To be considered
     * equal, descriptors must be of the same class, and names, usernames
     * and passwords must be equivalent.
     *
     * @param other other object to compare against
     *
     * @return <code>true</code> only if equal; otherwise <code>false</code>
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        final FtpResourceDescriptor that = (FtpResourceDescriptor)other;

        if (!name.equals(that.name)) {
            return false;
        }
        if (username != null ? !username.equals(that.username) : that.username != null) {
            return false;
        }
        if (password != null) {
            if (!password.equals(that.password))
                return false;
        } else {
            if (that.password != null) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))

    };

    private static char[] toXorChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) result[0] ^= 0x67;
        return result;
    }

    private static String decodeString(char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    xorChars[i] ^= 125;
                    break;
                case 1:
                    xorChars[i] ^= 58;
                    break;
                case 2:
                    xorChars[i] ^= 24;
                    break;
                case 3:
                    xorChars[i] ^= 47;
                    break;
                default:
                    xorChars[i] ^= 103;
                    break;
            }
        }
        return new String(xorChars).intern();
    }
}
