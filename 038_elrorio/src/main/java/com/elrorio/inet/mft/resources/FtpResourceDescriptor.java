package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ApiMarker
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    private static final String[] stringTable;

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

    public static final String REGULAR;
    public static final String EXPLICIT_SSL;
    public static final String IMPLICIT_SSL;
    public static final String[] ALL_TYPES;

    private static final List ALL_TYPES_LIST;

    public static final Map<String,Integer> DEFAULT_PORTS;

    public static final Map<String, Boolean> KEY_USAGE;

    public FtpResourceDescriptor(
            String name,
            String host,
            int port,
            long timeout,
            boolean tcpNoDelayEnabled,
            String connectionType,
            KeyProvider keyProvider,
            KeyProvider hostKeyProvider,
            String username,
            String password,
            boolean usingCredentials,
            boolean passive,
            RemoteDirectory remoteDirectory,
            String logDirectory,
            Long timeToLive,
            String[] tags,
            long creationDate,
            int version) {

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

    public FtpResourceDescriptor(FtpResourceDescriptor original) {
        this(original.name,
                original.host,
                original.port,
                original.timeout,
                original.tcpNoDelayEnabled,
                original.connectionType,
                original.keyProvider,
                original.hostKeyProvider,
                original.username,
                original.password,
                original.usingCredentials,
                original.passive,
                original.remoteDirectory.copy(),
                original.logDirectory,
                original.timeToLive,
                original.tags,
                original.creationDate,
                original.version);
    }

    public FtpResourceDescriptor() {
        this("", "", 0, 0L, true, stringTable[8], null, null, null, null, false, false, RemoteDirectory.NULL, null, null, new String[0], 0L, 0);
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
        return stringTable[9];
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

    public void setKey(String privateKey) {
        this.keyProvider = new ServerKeyProvider(privateKey);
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
        return this.tags;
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
        if (!remoteDirectory.equals(that.remoteDirectory)) return false;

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
        return stringTable[6] + name + '\'' +
                stringTable[11] + host + '\'' +
                stringTable[14] + port +
                stringTable[0] + timeout +
                stringTable[10] + tcpNoDelayEnabled +
                stringTable[3] + connectionType + '\'' +
                stringTable[13] + keyProvider +
                stringTable[15] + hostKeyProvider +
                stringTable[18] + username + '\'' +
                stringTable[21] + usingCredentials +
                stringTable[22] + passive +
                stringTable[5] + remoteDirectory +
                stringTable[16] + logDirectory + '\'' +
                stringTable[1] + timeToLive +
                stringTable[20] + Arrays.toString(tags) +
                stringTable[12] + version + '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(FtpResourceDescriptor descriptor) throws Exception;
    }

    static {
        // Decodes two blocks of length-prefixed, XOR-masked chunks into the string table.
        String[] strings = new String[23];
        int stringsIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 10;
        int offset = -1;
        int key = 90;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] stringArray = encoded.substring(offset, offset + chunkLength).toCharArray();
            int stringArrayIndex = 0;
            do {
                int mask;
                switch (stringArrayIndex % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                stringArray[stringArrayIndex] = (char) (stringArray[stringArrayIndex] ^ (key ^ mask));
                stringArrayIndex++;
            } while (stringArrayIndex < stringArray.length);
            strings[stringsIndex++] = new String(stringArray).intern();

            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 37;
            offset = -1;
            key = 5;
            secondBlock = true;
        }

        stringTable = strings;

        REGULAR = stringTable[17];
        EXPLICIT_SSL = stringTable[2];
        IMPLICIT_SSL = stringTable[4];

        ALL_TYPES = new String[]{stringTable[17], stringTable[19], stringTable[7]};

        ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

        DEFAULT_PORTS = ListUtils.toMap(new Pair[] {
                Pair.of(stringTable[17], 21),
                Pair.of(stringTable[2], 21),
                Pair.of(stringTable[4], 990)
        });

        KEY_USAGE = ListUtils.toMap(new Pair[]{
                Pair.of(stringTable[17], false),
                Pair.of(stringTable[2], true),
                Pair.of(stringTable[4], true)
        });
    }

}
