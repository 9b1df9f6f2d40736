/*
 * Holds the connection settings for an SFTP remote resource: host, port, credentials, a key name,
 * timeout, log directory and an optional time-to-live. The full constructor passes every value
 * through its setter, so the name, host, port and timeout checks run on construction. The copy
 * constructor feeds one instance's getters into that same path, and copy() uses it. The
 * no-argument constructor skips every check and leaves name and username null, and equals and
 * hashCode dereference both.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;

public class SftpResourceDescriptor implements RemoteResourceDescriptor {

    private String name;
    private String host;
    private int port;
    private String username;
    private String password;
    private boolean usingCredentials;
    private long timeout;
    private String key;
    private String logDirectory;
    private Long timeToLive;

    /**
     * Each argument goes through its setter in turn. An empty name or host, a port outside
     * 1..65535 or a negative timeout is rejected by the setter's assertion.
     */
    public SftpResourceDescriptor(String name, String host, int port, String username, String password, boolean usingCredentials, long timeout, String key, String logDirectory, Long timeToLive) {
        setName(name);
        setHost(host);
        setPort(port);
        setUsername(username);
        setPassword(password);
        setUsingCredentials(usingCredentials);
        setTimeout(timeout);
        setKey(key);
        setLogDirectory(logDirectory);
        setTimeToLive(timeToLive);
    }

    /**
     * Re-runs the setter checks on the source's values. The copy shares the same String and Long
     * references, which is harmless because both types are immutable.
     */
    public SftpResourceDescriptor(SftpResourceDescriptor  descriptor) {
        this(
            descriptor.getName(),
            descriptor.getHost(),
            descriptor.getPort(),
            descriptor.getUsername(),
            descriptor.getPassword(),
            descriptor.getUsingCredentials(),
            descriptor.getTimeout(),
            descriptor.getKey(),
            descriptor.getLogDirectory(),
            descriptor.getTimeToLive()
        );
    }

    /**
     * Leaves port and timeout at 0 and all references null. Port 0 lies outside the range that
     * setPort accepts.
     */
    public SftpResourceDescriptor() {
    }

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
        // 0xFFFF is 65535, so 22 or 65535 pass while 0 or 70000 are rejected.
        Assert.inRangeInclusive(port, 1, 0xFFFF, "bad port");
        this.port = port;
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
        // Zero is allowed; only negative values fail.
        Assert.greaterOrEqual(timeout, 0, "bad timeout value");
        this.timeout = timeout;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * Unlike the primitive timeout, this may be null when no time-to-live was given.
     */
    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public RemoteResourceDescriptor copy() {
        return new SftpResourceDescriptor(this);
    }

    /**
     * Returns null for an instance made with the no-argument constructor and never given a name.
     */
    public String toString() {
        return name;
    }

    /**
     * Compares name and username directly, so both must be non-null; password and key are compared
     * null-safely. Host, port, timeout, log directory and time-to-live are ignored, so two
     * descriptors for different hosts with the same name, user, password and key are equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SftpResourceDescriptor that = (SftpResourceDescriptor) o;

        if (!name.equals(that.name)) return false;
        if (!username.equals(that.username)) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        if (key != null ? !key.equals(that.key) : that.key != null) return false;

        return true;
    }

    /**
     * Uses the same four fields as equals, keeping equal objects' hashes equal. A null password or
     * key contributes 0 before the next multiply by 31.
     */
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + username.hashCode();
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
