/*
 * Holds the connection settings for a WebDAV remote resource: host, port, path, domain,
 * credentials, an SSL flag and a log directory. Construction runs each value through its setter,
 * so only name, host and port are validated, and the copy constructor and copy() reuse that path.
 * WebDavResourceFactory turns these values into a URL and a login of the form username@domain.
 * There is no time-to-live field; its getter always returns null.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;

public class WebDavResourceDescriptor implements RemoteResourceDescriptor {

    private String name;
    private String host;
    private int port;
    private String path;
    private String domain;
    private String username;
    private String password;
    private boolean useSsl;
    private boolean usingCredentials;
    private String logDirectory;


    /**
     * Setters run in parameter order. A bad name, host or port stops construction at the first
     * failing assertion, before later fields are set.
     */
    public WebDavResourceDescriptor(String name, String host, int port, String path, String domain, String username, String password, boolean useSsl, boolean usingCredentials, String logDirectory) {
        setName(name);
        setHost(host);
        setPort(port);
        setPath(path);
        setDomain(domain);
        setUsername(username);
        setPassword(password);
        setUseSsl(useSsl);
        setUsingCredentials(usingCredentials);
        setLogDirectory(logDirectory);
    }

    /**
     * Rebuilds from the source's getters, so the copy passes the same setter checks. String values
     * are shared references, which is harmless because they are immutable.
     */
    public WebDavResourceDescriptor(WebDavResourceDescriptor descriptor) {
        this(descriptor.getName(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath(), descriptor.getDomain(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getUseSsl(), descriptor.getUsingCredentials(), descriptor.getLogDirectory());
    }

    /**
     * Leaves name and username null and port 0. Calling equals or hashCode on such an instance
     * dereferences the null name.
     */
    public WebDavResourceDescriptor() {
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
        // 0xFFFF is 65535; for example 443 passes, while 0 or 65536 are rejected.
        Assert.inRangeInclusive(port, 1, 0xFFFF, "bad port");
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stored without a leading slash check. The factory adds "/" in front only when this is a
     * valid string.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Joined to the username with "@" by the factory to form the login name.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * WebDAV descriptors carry no time-to-live, so callers must handle null here.
     */
    public Long getTimeToLive() {
        return null;
    }

    public RemoteResourceDescriptor copy() {
        return new WebDavResourceDescriptor(this);
    }

    public String toString() {
        return this.name;
    }

    /**
     * Equality uses name, path, domain, username and password. Host, port and the SSL, credential
     * and log directory settings are ignored. Name and username are dereferenced without null checks,
     * so they must be set.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final WebDavResourceDescriptor that = (WebDavResourceDescriptor) o;

        if (!name.equals(that.name)) return false;
        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
        if (!username.equals(that.username)) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;

        return true;
    }

    /**
     * Combines the same five fields that equals compares, each step multiplying by 31. Null path,
     * domain or password contributes 0, while name and username must be non-null.
     */
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + username.hashCode();
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }
}
