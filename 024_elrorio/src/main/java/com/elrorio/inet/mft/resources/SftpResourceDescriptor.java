package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.KeyProvider;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class SftpResourceDescriptor implements RemoteResourceDescriptor<SftpResourceDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private String username;
    private String password;
    private boolean usingCredentials;
    private long timeout;
    private KeyProvider keyProvider;
    private String logDirectory;
    private Long timeToLive;
    private RemoteDirectory remoteDirectory;
    private boolean useAdaptiveConnection;
    private boolean startSubsystemReplyRequired;

    public SftpResourceDescriptor(String name,
                                  String host,
                                  int port,
                                  String username,
                                  String password,
                                  boolean usingCredentials,
                                  long timeout,
                                  KeyProvider keyProvider,
                                  String logDirectory,
                                  Long timeToLive,
                                  RemoteDirectory remoteDirectory,
                                  boolean useAdaptiveConnection,
                                  boolean startSubsystemReplyRequired) {
        int counter = VirtualRemoteFileDescriptor.flowCounter;
        setName(name);
        setHost(host);
        setPort(port);
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.timeout = timeout;
        this.keyProvider = keyProvider;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        setRemoteDirectory(remoteDirectory);
        this.useAdaptiveConnection = useAdaptiveConnection;
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
        if (AbstractEvent.flowFlag) {
            counter++;
            VirtualRemoteFileDescriptor.flowCounter = counter;
        }
    }

    public SftpResourceDescriptor(SftpResourceDescriptor descriptor) {
        this(descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.username,
                descriptor.password,
                descriptor.usingCredentials,
                descriptor.timeout,
                descriptor.keyProvider,
                descriptor.logDirectory,
                descriptor.timeToLive,
                descriptor.remoteDirectory.copy(),
                descriptor.useAdaptiveConnection,
                descriptor.startSubsystemReplyRequired);
    }

    public SftpResourceDescriptor() {
        remoteDirectory = RemoteDirectory.NULL_DIRECTORY;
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
        Assert.isValidPort(port);
        this.port = port;
    }

    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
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

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, timeoutMessage);
        this.timeout = timeout;
    }

    public void setKey(String key) {
        keyProvider = new ServerKeyProvider(key);
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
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

    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public RemoteResourceDescriptor copy() {
        return new SftpResourceDescriptor(this);
    }

    public boolean isUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public boolean isStartSubsystemReplyRequired() {
        return startSubsystemReplyRequired;
    }

    public void setStartSubsystemReplyRequired(boolean startSubsystemReplyRequired) {
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }

    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SftpResourceDescriptor that = (SftpResourceDescriptor) o;
        return name.equals(that.name) && username.equals(that.username) &&
                (password != null ? password.equals(that.password) : that.password == null) && remoteDirectory.equals(that.remoteDirectory);
    }

    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + username.hashCode();
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(SftpResourceDescriptor descriptor) throws Exception;
    }

    private static final String timeoutMessage;
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x1B;
                    break;
                case 1:
                    xor = 0x6E;
                    break;
                case 2:
                    xor = 0x1E;
                    break;
                case 3:
                    xor = 0x6F;
                    break;
                default:
                    xor = 0x18;
                    break;
            };
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    static {
        timeoutMessage = decodeString(toXorChars(""));
    }
}
