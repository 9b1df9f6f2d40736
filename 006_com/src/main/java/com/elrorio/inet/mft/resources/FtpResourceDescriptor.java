package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ApplicationMarker
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    private static final String[] ftpStrings;

    static {
        // The string table is kept XOR-encoded in two parts, each a run of length-prefixed chunks.
        String[] strings = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 63;
            lastPart = true;
        }
        ftpStrings = strings;
    }

    public static final String REGULAR = ftpStrings[17];
    public static final String EXPLICIT_SSL = ftpStrings[18];
    public static final String IMPLICIT_SSL = ftpStrings[1];

    public static final String[] ALL_TYPES = new String[] { REGULAR, ftpStrings[0], ftpStrings[2] };

    private static final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

    public static final Map<String, Integer> DEFAULT_PORTS = CollectionUtil.entriesToMap(new Pair[] { Pair.of(REGULAR, 21), Pair.of(EXPLICIT_SSL, 21), Pair.of(IMPLICIT_SSL, 990) });
    public static final Map<String, Boolean> KEY_USAGE = CollectionUtil.entriesToMap(new Pair[] { Pair.of(REGULAR, false), Pair.of(EXPLICIT_SSL, true), Pair.of(IMPLICIT_SSL, true) });

    private String name;
    private String host;
    private int port;
    private long timeout;
    private boolean tcpNoDelayEnabled;
    private String connectionType;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String username;
    private String password;
    private boolean usingCredentials;
    private boolean passive;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;
    private String[] tags;
    private long creationDate;
    private int version;

    public FtpResourceDescriptor(String name, String host, int port, long timeout, boolean tcpNoDelayEnabled, String connectionType, KeyProvider keyProvider, KeyProvider hostKeyProvider, String username, String password, boolean usingCredentials, boolean passive, RemoteDirectory remoteDirectory, String logDirectory, Long timeToLive, String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        Parameters.assertNotNull(connectionType);
        this.connectionType = connectionType;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.passive = passive;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.timeout, descriptor.tcpNoDelayEnabled, descriptor.connectionType, descriptor.keyProvider, descriptor.hostKeyProvider, descriptor.username, descriptor.password, descriptor.usingCredentials, descriptor.passive, descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.timeToLive, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public FtpResourceDescriptor() {
        this("", "", 0, 0, true, ftpStrings[10], null, null, null, null, false, false, RemoteDirectory.NULL, null, null, new String[] {}, 0, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getProtocol() {
        return ftpStrings[21];
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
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

    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Parameters.assertNotNull(connectionType);
        this.connectionType = connectionType;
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

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void setKey(String key) {
        this.keyProvider = new ServerKeyProvider(key);
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    @Override
    public boolean isUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public boolean isPassive() {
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
        Parameters.assertNotNull(remoteDirectory);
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
    public String[] getTags() {
        return tags;
    }

    @Override
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public long getCreationDate() {
        return creationDate;
    }

    @Override
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public FtpResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FtpResourceDescriptor that = (FtpResourceDescriptor) o;

        if (!name.equals(that.name)) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        return remoteDirectory.equals(that.remoteDirectory);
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
        return ftpStrings[15] + name + '\'' +
                ftpStrings[11] + host + '\'' +
                ftpStrings[19] + port +
                ftpStrings[16] + timeout +
                ftpStrings[12] + tcpNoDelayEnabled +
                ftpStrings[13] + connectionType + '\'' +
                ftpStrings[3] + keyProvider +
                ftpStrings[6] + hostKeyProvider +
                ftpStrings[14] + username + '\'' +
                ftpStrings[9] + usingCredentials +
                ftpStrings[20] + passive +
                ftpStrings[4] + remoteDirectory +
                ftpStrings[7] + logDirectory + '\'' +
                ftpStrings[8] + timeToLive +
                ftpStrings[5] + Arrays.toString(tags) +
                ftpStrings[22] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(FtpResourceDescriptor FtpResourceDescriptor) throws Exception;

    }
}
