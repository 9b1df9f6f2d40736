package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ApplicationMarker
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    public static final String REGULAR = decode("");
    public static final String EXPLICIT_SSL = decode("");
    public static final String IMPLICIT_SSL = decode("");

    /**
     * Encoded texts used by {@link #toString()}, decoded when the class loads.
     */
    private static final String[] TO_STRING_PARTS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public static final String[] ALL_TYPES = {REGULAR, EXPLICIT_SSL, IMPLICIT_SSL};
    private static final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

    public static final Map<String, Integer> DEFAULT_PORTS = ListUtils.toMap(new Pair[]{
            Pair.of(REGULAR, 21),
            Pair.of(EXPLICIT_SSL, 21),
            Pair.of(IMPLICIT_SSL, 990)
    });

    public static final Map<String, Boolean> KEY_USAGE = ListUtils.toMap(new Pair[]{
            Pair.of(REGULAR, false),
            Pair.of(EXPLICIT_SSL, true),
            Pair.of(IMPLICIT_SSL, true)
    });

    @SuppressWarnings("BC_UNCONFIRMED_CAST")
    private String name;
    private String host;
    private int port;
    private long timeout;
    private String connectionType;
    private KeyProvider keyProvider;
    private String username;
    private String password;
    private boolean usingCredentials;
    private boolean passive;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;

    public FtpResourceDescriptor(
            String name,
            String host,
            int port,
            long timeout,
            String connectionType,
            KeyProvider keyProvider,
            String username,
            String password,
            boolean usingCredentials,
            boolean passive,
            RemoteDirectory remoteDirectory,
            String logDirectory, Long timeToLive) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        Preconditions.checkNotNull((Object) connectionType);
        this.connectionType = connectionType;
        this.keyProvider = keyProvider;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.passive = passive;
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
    }

    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(
                descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.timeout,
                descriptor.connectionType,
                descriptor.keyProvider,
                descriptor.username,
                descriptor.password,
                descriptor.usingCredentials,
                descriptor.passive,
                descriptor.remoteDirectory.copy(),
                descriptor.logDirectory,
                descriptor.timeToLive
        );
    }

    public FtpResourceDescriptor() {
        this.connectionType = REGULAR;
        this.remoteDirectory = RemoteDirectory.NULL;
    }

    /**
     * Reverses the XOR encoding applied to the class's texts.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Preconditions.checkNotNull((Object) connectionType);
        this.connectionType = connectionType;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void setKey(String key) {
        this.keyProvider = new ServerKeyProvider(key);
    }


    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    @Override
    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public FtpResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception { //NOSONAR: PMD.SignatureDeclareThrowsException
        handler.handle(this);
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        final FtpResourceDescriptor other = (FtpResourceDescriptor) object;

        if (!name.equals(other.name)) return false;
        if (username != null ? !username.equals(other.username) : other.username != null) return false;
        if (password != null ? !password.equals(other.password) : other.password != null) return false;
        if (!remoteDirectory.equals(other.remoteDirectory)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[4] + name + '\'' +
                TO_STRING_PARTS[5] + host + '\'' +
                TO_STRING_PARTS[2] + port +
                TO_STRING_PARTS[12] + timeout +
                TO_STRING_PARTS[1] + connectionType + '\'' +
                TO_STRING_PARTS[0] + keyProvider +
                TO_STRING_PARTS[9] + username + '\'' +
                TO_STRING_PARTS[3] + TO_STRING_PARTS[11] + usingCredentials +
                TO_STRING_PARTS[10] + passive +
                TO_STRING_PARTS[8] + remoteDirectory +
                TO_STRING_PARTS[7] + logDirectory + '\'' +
                TO_STRING_PARTS[6] + timeToLive +
                '}';
    }

    /**
     * To support visitor pattern.
     *
     * @see com.elrorio.inet.mft.resources.RemoteResourceDescriptor.HandlerBase
     */
    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(FtpResourceDescriptor descriptor) throws Exception; //NOSONAR: PMD.SignatureDeclareThrowsException
    }
}
