package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.KeyProvider;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressObfuscation
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    public static final String REGULAR = decodeString(toXorChars(""));
    public static final String IMPLICIT_SSL = decodeString(toXorChars(""));
    public static final String EXPLICIT_SSL = decodeString(toXorChars(""));
    public static final String[] ALL_TYPES = {REGULAR, EXPLICIT_SSL, IMPLICIT_SSL};
    private final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);
    public static final Map<String, Boolean> KEY_USAGE = CollectionTools.map(Pair.pair(REGULAR, false), Pair.pair(EXPLICIT_SSL, true), Pair.pair(IMPLICIT_SSL, true));

    private String name;
    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private boolean passive;
    private boolean usingCredentials;
    private long timeout;
    private KeyProvider keyProvider;
    private String logDirectory;
    private Long timeToLive;
    private RemoteDirectory remoteDirectory;

    public FtpResourceDescriptor(String name,
                                 String host,
                                 int port,
                                 String connectionType,
                                 String username,
                                 String password,
                                 boolean passive,
                                 boolean usingCredentials,
                                 long timeout,
                                 KeyProvider keyProvider,
                                 String logDirectory,
                                 Long timeToLive,
                                 RemoteDirectory remoteDirectory) {
        int counter = VirtualRemoteFileDescriptor.flowCounter;
        setName(name);
        setHost(host);
        setPort(port);
        setConnectionType(connectionType);
        this.username = username;
        this.password = password;
        this.passive = passive;
        this.usingCredentials = usingCredentials;
        this.timeout = timeout;
        this.keyProvider = keyProvider;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        setRemoteDirectory(remoteDirectory);
        if (counter != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.connectionType,
                descriptor.username,
                descriptor.password,
                descriptor.passive,
                descriptor.usingCredentials,
                descriptor.timeout,
                descriptor.keyProvider,
                descriptor.logDirectory,
                descriptor.timeToLive,
                descriptor.remoteDirectory.copy());
    }

    public FtpResourceDescriptor() {
        connectionType = REGULAR;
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

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.isTrue(ALL_TYPES_LIST.contains(connectionType), messages[0]);
        this.connectionType = connectionType;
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
        Assert.greaterOrEqual(timeout, 0L, messages[1]);
        this.timeout = timeout;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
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
        return new FtpResourceDescriptor(this);
    }

    public boolean isRegular() {
        return REGULAR.equals(connectionType);
    }

    public boolean isExplicitSSL() {
        return EXPLICIT_SSL.equals(connectionType);
    }

    public boolean isImplicitSSL() {
        return IMPLICIT_SSL.equals(connectionType);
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
        FtpResourceDescriptor that = (FtpResourceDescriptor) o;
        return name.equals(that.name) && (username != null ? username.equals(that.username) : that.username == null) &&
                (password != null ? password.equals(that.password) : that.password == null) && remoteDirectory.equals(that.remoteDirectory);
    }

    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(FtpResourceDescriptor descriptor) throws Exception;
    }

    private static final String[] messages;
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x6B;
                    break;
                case 1:
                    xor = 0x78;
                    break;
                case 2:
                    xor = 0x72;
                    break;
                case 3:
                    xor = 0x16;
                    break;
                default:
                    xor = 0x47;
                    break;
            };
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    static {
        messages = new String[] {
                decodeString(toXorChars(""))
                , decodeString(toXorChars(""))
        };
    }
}
