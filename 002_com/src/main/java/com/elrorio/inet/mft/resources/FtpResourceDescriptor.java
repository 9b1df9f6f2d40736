/*
 * Holds the settings for one FTP connection: host, port, one of three connection modes,
 * credentials, passive flag, timeout, an optional key name, an optional log directory and an
 * optional time-to-live. The full constructor sends every value through its setter, so name, host,
 * port, connection type and timeout pass the same Assert checks at construction as when set later.
 * The no-argument constructor skips all checks. Equality and hash code use only name, username and
 * password.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

/**
 * FTP Descriptor
 *
 */
public class FtpResourceDescriptor implements RemoteResourceDescriptor {

    /////////////////////////////////////////////////////////////////////////////
    //  Constants

    public static final String REGULAR = "regular";
    public static final String EXPLICIT_SSL = "explicit SSL";
    public static final String IMPLICIT_SSL = "implicit SSL";

    /**
     * These three strings are the only values setConnectionType accepts, checked through
     * ALL_TYPES_LIST; FtpResourceFactory branches on the same three to pick a transfer class.
     */
    public static final String[] ALL_TYPES = { REGULAR, EXPLICIT_SSL, IMPLICIT_SSL };

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private final List ALL_TYPES_LIST = Arrays.asList(FtpResourceDescriptor.ALL_TYPES);

    private String name;
    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private boolean passive;
    private boolean usingCredentials;
    /**
     * Only checked to be non-negative here; FtpResourceFactory hands it to the transfer after an
     * int cast.
     */
    private long timeout;
    /**
     * Name of a key, not key material: for the two SSL modes FtpResourceFactory fetches the
     * private key and certificates under this name when it is a valid string. Regular mode never
     * reads it.
     */
    private String key;
    /**
     * When this is a valid string, FtpResourceFactory creates the directory if needed and writes
     * one log file per connection into it; otherwise debug output is discarded.
     */
    private String logDirectory;
    /**
     * FileTransferResource treats null as never expiring and otherwise expires 2000 ms early, so
     * 60000 gives a resource that reports expired after about 58 seconds.
     */
    private Long timeToLive;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public FtpResourceDescriptor(String name, String host, int port, String connectionType, String username,
                             String password, boolean passive, boolean usingCredentials, long timeout,
                             String key, String logDirectory, Long timeToLive) {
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
     * Reads through the getters, so an unset connection type arrives as REGULAR in the copy, and
     * every value is checked again by the setters.
     */
    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(descriptor.getName(), descriptor.getHost(), descriptor.getPort(), descriptor.getConnectionType(),
             descriptor.getUsername(), descriptor.getPassword(), descriptor.getPassive(), descriptor.getUsingCredentials(),
             descriptor.getTimeout(), descriptor.getKey(), descriptor.getLogDirectory(), descriptor.getTimeToLive());
    }

    /**
     * Leaves every field null, zero or false with no checks; equals and hashCode call name
     * directly, so name must be set before either is used.
     */
    public FtpResourceDescriptor() {
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Getters/Setters

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Both ends inclusive, so 0 and 65536 are rejected while 1 and 65535 pass.
        Assert.inRangeInclusive(port, 1, 65535, "bad port");
        this.port = port;
    }

    public String getConnectionType() {
        // Only the no-argument constructor can leave the field null, and such a descriptor then
        // reads as regular FTP.
        return connectionType != null ? connectionType : REGULAR;
    }

    public void setConnectionType(String connectionType) {
        // List.contains uses String.equals, so the match is exact and case-sensitive: "explicit
        // ssl" fails where "explicit SSL" passes, and null is never in the list.
        Assert.isTrue(ALL_TYPES_LIST.contains(connectionType), "bad connection type value");
        this.connectionType = connectionType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        // Zero is accepted.
        Assert.greaterOrEqual(timeout, 0, "bad timeout value");
        this.timeout = timeout;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Accessors

    public boolean isRegular() {
        // Goes through getConnectionType so an unset type counts as regular, while the two SSL
        // checks read the field directly and return false for null.
        return REGULAR.equals(getConnectionType());
    }

    public boolean isExplicitSSL() {
        return EXPLICIT_SSL.equals(connectionType);
    }

    public boolean isImplicitSSL() {
        return IMPLICIT_SSL.equals(connectionType);
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  RemoteResourceDescriptor Methods

    public RemoteResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    /**
     * Returns name for the entity.
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FtpResourceDescriptor descriptor = (FtpResourceDescriptor) o;

        // Host, port, connection type, timeout and the other settings are ignored here, so two
        // descriptors with the same name and credentials but different hosts compare equal.
        if (!name.equals(descriptor.name)) return false;
        if (username != null ? !username.equals(descriptor.username) : descriptor.username != null) return false;
        if (password != null ? !password.equals(descriptor.password) : descriptor.password != null) return false;

        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        int result;
        // Mixes the same three fields equals compares, with null username or password counting as
        // 0, so equal descriptors always hash alike.
        result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }
}
