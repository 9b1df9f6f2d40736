package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class SftpResourceDescriptor implements RemoteResourceDescriptor<SftpResourceDescriptor.Handler> {

    private String name;

    private String host;

    private int port;

    private long timeout;

    private boolean tcpNoDelayEnabled;

    private KeyProvider keyProvider;

    private KeyProvider hostKeyProvider;

    private String username;

    private String password;

    private String publicKeyAlgorithm;

    private boolean usingCredentials;

    private boolean useAdaptiveConnection;

    private boolean startSubsystemReplyRequired;

    private RemoteDirectory remoteDirectory;

    private String logDirectory;

    private Long timeToLive;

    private String[] tags;

    private long creationDate;

    private int version;

    private static final String[] STRINGS;

    // decodes the packed string table
    static {
        String[] decoded = new String[19];
        int index = unpack("", 12, 41, decoded, 0);
        unpack("", 7, 10, decoded, index);
        STRINGS = decoded;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 84;
            case 1:
                return 23;
            case 2:
                return 54;
            case 3:
                return 106;
            case 4:
                return 121;
            case 5:
                return 94;
            default:
                return 45;
        }
    }

    public SftpResourceDescriptor(SftpResourceDescriptor descriptor) {
        this(descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.timeout,
                descriptor.tcpNoDelayEnabled,
                descriptor.keyProvider,
                descriptor.hostKeyProvider,
                descriptor.username,
                descriptor.password,
                descriptor.publicKeyAlgorithm,
                descriptor.usingCredentials,
                descriptor.useAdaptiveConnection,
                descriptor.startSubsystemReplyRequired,
                descriptor.remoteDirectory.copy(),
                descriptor.logDirectory,
                descriptor.timeToLive,
                descriptor.tags,
                descriptor.creationDate,
                descriptor.version);
    }

    public SftpResourceDescriptor(String name, String host, int port, long timeout, boolean tcpNoDelayEnabled,
                                  KeyProvider keyProvider, KeyProvider hostKeyProvider, String username,
                                  String password, String publicKeyAlgorithm, boolean usingCredentials,
                                  boolean useAdaptiveConnection, boolean startSubsystemReplyRequired,
                                  RemoteDirectory remoteDirectory, String logDirectory, Long timeToLive, String[] tags,
                                  long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.username = username;
        this.password = password;
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        this.usingCredentials = usingCredentials;
        this.useAdaptiveConnection = useAdaptiveConnection;
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public SftpResourceDescriptor() {
        this("",
                "",
                0,
                0,
                true,
                null,
                null,
                null,
                null,
                STRINGS[0],
                false,
                false,
                false,
                RemoteDirectory.NULL,
                null,
                null,
                new String[0],
                0,
                0);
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
        return STRINGS[2];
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

    public String getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    @Override
    public boolean isUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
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
    public SftpResourceDescriptor copy() {
        return new SftpResourceDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SftpResourceDescriptor that = (SftpResourceDescriptor) o;

        if (!name.equals(that.name)) {
            return false;
        }
        if (username != null ? !username.equals(that.username) : that.username != null) {
            return false;
        }
        if (password != null ? !password.equals(that.password) : that.password != null) {
            return false;
        }
        if (!remoteDirectory.equals(that.remoteDirectory)) {
            return false;
        }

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
        VirtualRemoteFileDescriptor.getStateFlags();
        String result = STRINGS[8] + name + '\'' +
                STRINGS[12] + host + '\'' +
                STRINGS[9] + port +
                STRINGS[7] + timeout +
                STRINGS[3] + tcpNoDelayEnabled +
                STRINGS[6] + keyProvider +
                STRINGS[10] + hostKeyProvider +
                STRINGS[4] + username + '\'' +
                STRINGS[14] + publicKeyAlgorithm + '\'' +
                STRINGS[15] + usingCredentials +
                STRINGS[13] + useAdaptiveConnection +
                STRINGS[18] + startSubsystemReplyRequired +
                STRINGS[1] + remoteDirectory +
                STRINGS[16] + logDirectory + '\'' +
                STRINGS[5] + timeToLive +
                STRINGS[17] + Arrays.toString(tags) +
                STRINGS[11] + version +
                '}';
        // resets the shared flag state when flags are present
        if (Parameters.getModeFlags() != null) {
            VirtualRemoteFileDescriptor.setStateFlags(new int[1]);
        }
        return result;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(SftpResourceDescriptor descriptor) throws Exception;
    }
}
