package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ClassMarker
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    public static final String REGULAR;
    public static final String EXPLICIT_SSL;
    public static final String IMPLICIT_SSL;
    public static final String[] ALL_TYPES;

    private static final List ALL_TYPES_LIST;

    public static final Map<String,Integer> DEFAULT_PORTS;
    public static final Map<String,Boolean> KEY_USAGE;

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
    private static final String[] STRINGS;

    // Decodes the packed string table, then sets up the constants built from it.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 113;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 107;
        }
        STRINGS = decoded;
        REGULAR = STRINGS[11];
        IMPLICIT_SSL = STRINGS[1];
        EXPLICIT_SSL = STRINGS[16];
        ALL_TYPES = new String[]{STRINGS[11], STRINGS[8], STRINGS[3]};
        ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);
        DEFAULT_PORTS = CollectionUtil.mapOfEntries(new Pair[]{Pair.of(STRINGS[11], 21), Pair.of(STRINGS[16], 21), Pair.of(STRINGS[1], 990)});
        KEY_USAGE = CollectionUtil.mapOfEntries(new Pair[]{Pair.of(STRINGS[11], false), Pair.of(STRINGS[16], true), Pair.of(STRINGS[1], true)});
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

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

    public FtpResourceDescriptor(FtpResourceDescriptor ftpResourceDescriptor) {
        this(ftpResourceDescriptor.name, ftpResourceDescriptor.host, ftpResourceDescriptor.port, ftpResourceDescriptor.timeout, ftpResourceDescriptor.tcpNoDelayEnabled, ftpResourceDescriptor.connectionType, ftpResourceDescriptor.keyProvider, ftpResourceDescriptor.hostKeyProvider, ftpResourceDescriptor.username, ftpResourceDescriptor.password, ftpResourceDescriptor.usingCredentials, ftpResourceDescriptor.passive, ftpResourceDescriptor.remoteDirectory.copy(), ftpResourceDescriptor.logDirectory, ftpResourceDescriptor.timeToLive, ftpResourceDescriptor.tags, ftpResourceDescriptor.creationDate, ftpResourceDescriptor.version);
    }

    public FtpResourceDescriptor() {
        this("", "", 0, 0, true, STRINGS[21], null, null, null, null, false, false, RemoteDirectory.NULL, null, null, new String[0], 0, 0);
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
        return this.host;
    }

    @Override
    public String getProtocol() {
        return STRINGS[5];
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
        return this.username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return this.password;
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
        keyProvider = new ServerKeyProvider(key);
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
        return this.remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public String getLogDirectory() {
        return this.logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    @Override
    public Long getTimeToLive() {
        return this.timeToLive;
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
        if (!remoteDirectory.equals(that.remoteDirectory)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return 31 * result + remoteDirectory.hashCode();
    }

    @Override
    public String toString() {
        VirtualRemoteFileDescriptor.getInitFlags();
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[19]).append(name).append('\'');
        sb.append(STRINGS[18]).append(host).append('\'');
        sb.append(STRINGS[0]).append(port);
        sb.append(STRINGS[6]).append(timeout);
        sb.append(STRINGS[14]).append(tcpNoDelayEnabled);
        sb.append(STRINGS[17]).append(connectionType).append('\'');
        sb.append(STRINGS[22]).append(keyProvider);
        sb.append(STRINGS[12]).append(hostKeyProvider);
        sb.append(STRINGS[9]).append(username).append('\'');
        sb.append(STRINGS[7]).append(usingCredentials);
        sb.append(STRINGS[15]).append(passive);
        sb.append(STRINGS[13]).append(remoteDirectory);
        sb.append(STRINGS[10]).append(logDirectory).append('\'');
        sb.append(STRINGS[4]).append(timeToLive);
        sb.append(STRINGS[20]).append(Arrays.toString(tags));
        sb.append(STRINGS[2]).append(version);
        sb.append('}');
        String result = sb.toString();
        if (!Parameters.isFlagSet()) {
            VirtualRemoteFileDescriptor.setInitFlags(new int[2]);
        }
        return result;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(FtpResourceDescriptor resourceDescriptor) throws Exception;
    }
}
