package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.KeyValue;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ApplicationMarker
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    private static final String[] encodedStrings = new String[23];

    static {
        int index = decodeSegment("", '\u0014', 121, 0);
        decodeSegment("", '\f', 117, index);
    }

    /**
     * Decodes a segment made of length-prefixed chunks into consecutive entries of the string table.
     * Returns the next free index of the table.
     */
    private static int decodeSegment(String data, int chunkLength, int key, int index) {
        int position = 0;
        while (true) {
            char[] symbols = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < symbols.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                symbols[j] = (char) (symbols[j] ^ (key ^ mask));
            }
            encodedStrings[index++] = new String(symbols).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public static final String REGULAR = encodedStrings[10];

    public static final String EXPLICIT_SSL = encodedStrings[21];

    public static final String IMPLICIT_SSL = encodedStrings[1];

    public static final String[] ALL_TYPES = new String[] {
            encodedStrings[12],
            encodedStrings[22],
            encodedStrings[2]
    };

    private static final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

    public static final Map<String, Integer> DEFAULT_PORTS = CollectionUtil.entriesToMap(new KeyValue[] {
            KeyValue.of(REGULAR, 21),
            KeyValue.of(EXPLICIT_SSL, 21),
            KeyValue.of(IMPLICIT_SSL, 990)
    });

    public static final Map<String, Boolean> KEY_USAGE = CollectionUtil.entriesToMap(new KeyValue[] {
            KeyValue.of(REGULAR, false),
            KeyValue.of(EXPLICIT_SSL, true),
            KeyValue.of(IMPLICIT_SSL, true)
    });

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

    private int version;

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
            String... tags
    ) {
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
    }

    public FtpResourceDescriptor(FtpResourceDescriptor descriptor) {
        this(
                descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.timeout,
                descriptor.tcpNoDelayEnabled,
                descriptor.connectionType,
                descriptor.keyProvider,
                descriptor.hostKeyProvider,
                descriptor.username,
                descriptor.password,
                descriptor.usingCredentials,
                descriptor.passive,
                descriptor.remoteDirectory.copy(),
                descriptor.logDirectory,
                descriptor.timeToLive,
                descriptor.tags
        );
    }

    public FtpResourceDescriptor() {
        this("", "", 0, 0, true, REGULAR, null, null, null, null, false, false, RemoteDirectory.NULL, null, null);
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
        return encodedStrings[15];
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
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FtpResourceDescriptor that = (FtpResourceDescriptor) o;

        if (!name.equals(that.name))
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;
        if (!remoteDirectory.equals(that.remoteDirectory))
            return false;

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
        return encodedStrings[6]
                + name
                + '\''
                + encodedStrings[9]
                + host
                + '\''
                + encodedStrings[19]
                + port
                + encodedStrings[17]
                + timeout
                + encodedStrings[0]
                + tcpNoDelayEnabled
                + encodedStrings[16]
                + connectionType
                + '\''
                + encodedStrings[4]
                + keyProvider
                + encodedStrings[13]
                + hostKeyProvider
                + encodedStrings[5]
                + username
                + '\''
                + encodedStrings[7]
                + usingCredentials
                + encodedStrings[18]
                + passive
                + encodedStrings[8]
                + remoteDirectory
                + encodedStrings[3]
                + logDirectory
                + '\''
                + encodedStrings[20]
                + timeToLive
                + encodedStrings[11]
                + Arrays.toString(tags)
                + encodedStrings[14]
                + version
                + '}';
    }

    public static interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(FtpResourceDescriptor descriptor) throws Exception;
    }

}
