package com.elrorio.inet.mft.resources;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

public class FtpResourceDescriptor implements RemoteResourceDescriptor {
    public static final String EXPLICIT_SSL;
    public static final String REGULAR;
    public static final String IMPLICIT_SSL;
    public static final String[] ALL_TYPES;

    static {
        REGULAR = decodeString(prepareChars(""));
        EXPLICIT_SSL = decodeString(prepareChars(""));
        IMPLICIT_SSL = decodeString(prepareChars(""));

        ALL_TYPES = new String[] {
            REGULAR,
            EXPLICIT_SSL,
            IMPLICIT_SSL};
    }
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

    public FtpResourceDescriptor(String name, String host, int port, String connectionType, String username,
        String password, boolean passive, boolean usingCredentials, long timeout, String keyName, String logDirectory,
        Long timeToLive) {
        setName(name);
        setHost(host);
        setPort(port);
        setConnectionType(connectionType);
        setUsername(username);
        setPassword(password);
        setPassive(passive);
        setUsingCredentials(usingCredentials);
        setTimeout(timeout);
        setKey(keyName);
        setLogDirectory(logDirectory);
        setTimeToLive(timeToLive);
    }

    public FtpResourceDescriptor(FtpResourceDescriptor ftpAdapterDescriptor) {
        this(ftpAdapterDescriptor.getName(), ftpAdapterDescriptor.getHost(), ftpAdapterDescriptor.getPort(),
            ftpAdapterDescriptor.getConnectionType(), ftpAdapterDescriptor.getUsername(
            ), ftpAdapterDescriptor.getPassword(), ftpAdapterDescriptor.getPassive(
            ), ftpAdapterDescriptor.getUsingCredentials(
            ), ftpAdapterDescriptor.getTimeout(), ftpAdapterDescriptor.getKey(
            ), ftpAdapterDescriptor.getLogDirectory(), ftpAdapterDescriptor.getTimeToLive());
    }

    public FtpResourceDescriptor() { }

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
        Assert.inRangeInclusive(port, 1L, 0xFFFFL, errorMessages[1]);
        this.port = port;
    }

    public String getConnectionType() {
        return (connectionType != null ? connectionType : REGULAR);
    }

    public void setConnectionType(String connectionType) {
        Assert.isTrue(ALL_TYPES_LIST.contains(connectionType), errorMessages[2]);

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
        Assert.greaterOrEqual(timeout, 0L, errorMessages[0]);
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
    // RemoteResourceDescriptor
    public RemoteResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }
    // Object
    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FtpResourceDescriptor that = (FtpResourceDescriptor) o;

        if (!name.equals(that.name)) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;

        if (password != null ? !password.equals(that.password) : that.password != null) return false;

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
    // messages
    private static final String[] errorMessages;

    static {
        errorMessages = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
        };
    }

    private static char[] prepareChars(String message) {
        char[] messageChars = message.toCharArray();
        if (messageChars.length < 2) messageChars[0] ^= 0x1;

        return messageChars;
    }

    // XOR-decodes an obfuscated message
    private static String decodeString(char[] messageChars) {
        int len = messageChars.length;

        for (int i = 0; i < len; i++) {
            char key;
            switch (i % 5) {
                case 0: { key = '<'; break; }
                case 1: { key = 'K'; break; }
                case 2: { key = 'y'; break; }
                case 3: { key = 'p'; break; }
                default: { key = (char) 1; break; }
            }

            messageChars[i] ^= key;
        }

        return new String(messageChars).intern();
    }
}
