package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

public class FtpResourceDescriptor implements RemoteResourceDescriptor {

    public static final String REGULAR = decodeToString(toCharBuffer(""));
    public static final String EXPLICIT_SSL = decodeToString(toCharBuffer(""));
    public static final String IMPLICIT_SSL = decodeToString(toCharBuffer(""));

    public static final String[] ALL_TYPES = new String[]{REGULAR, EXPLICIT_SSL, IMPLICIT_SSL};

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
    private Long timeToLive;

    private static final String[] assertMessages = {decodeToString(toCharBuffer("")),
                                                    decodeToString(toCharBuffer("")),
                                                    decodeToString(toCharBuffer("")) };

    public FtpResourceDescriptor(String name, String host, int port, String connectionType, String username, String password, boolean passive, boolean usingCredentials, long timeout, String key, String logDirectory, Long timeToLive) {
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

    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(descriptor.getName()
                , descriptor.getHost()
                , descriptor.getPort()
                , descriptor.getConnectionType()
                , descriptor.getUsername()
                , descriptor.getPassword()
                , descriptor.getPassive()
                , descriptor.getUsingCredentials()
                , descriptor.getTimeout()
                , descriptor.getKey()
                , descriptor.getLogDirectory()
                , descriptor.getTimeToLive());
    }

    public FtpResourceDescriptor() {}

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
        Assert.inRangeInclusive(port, 1L, 65535L, assertMessages[2]);
        this.port = port;
    }

    public String getConnectionType() {
        return connectionType != null ? connectionType : REGULAR;
    }

    public void setConnectionType(String connectionType) {
        Assert.isTrue(ALL_TYPES_LIST.contains(connectionType), assertMessages[1]);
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
        Assert.greaterOrEqual(timeout, 0L, assertMessages[0]);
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

    public boolean isRegular() {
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

    public RemoteResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object _other) {
        if (this == _other) return true;
        if (_other == null || getClass() != _other.getClass()) return false;

        FtpResourceDescriptor _that = (FtpResourceDescriptor) _other;

        if (!name.equals(_that.name)) return false;
        if (username != null ? !username.equals(_that.username) : _that.username != null) return false;
        if (password != null ? !password.equals(_that.password) : _that.password != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int _result = name.hashCode();
        _result = 31 * _result + (username != null ? username.hashCode() : 0);
        _result = 31 * _result + (password != null ? password.hashCode() : 0);
        return _result;
    }

    private static char[] toCharBuffer(String _s) {
        char[] _cs = _s.toCharArray();
        if (_cs.length < 2) {
            _cs[0] ^= 87;
        }
        return _cs;
    }

    // xor decode
    private static String decodeToString(char[] _cs) {
        for(int _i = 0, _l = _cs.length; _l > _i; ++_i) {
            _cs[_i] ^= (_i % 5 == 0 ? 6 : _i % 5 == 1 ? 104 : _i % 5 == 2 ? 111 : _i % 5 == 3 ? 1 : 87);
        }
        return new String(_cs).intern();
    }
}
