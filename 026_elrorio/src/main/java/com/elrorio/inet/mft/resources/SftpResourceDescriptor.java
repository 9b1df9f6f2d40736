package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;

@ComponentAnnotation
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
    private boolean usingCredentials;
    private boolean useAdaptiveConnection;
    private boolean startSubsystemReplyRequired;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] TEXTS;

    static {
        // Each encoded block holds length-prefixed chunks, XOR-ed with a per-block key and a 7-entry mask
        String[] texts = new String[17];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {'%', '\u0012'};
        int[] keys = {28, 50};
        int[] mask = {86, 36, 110, 20, 51, 115, 66};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int position = 0;
            int chunkLength = firstLengths[block];
            while (true) {
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                texts[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
                position++;
            }
        }
        TEXTS = texts;
    }

    public SftpResourceDescriptor(
        String name,
        String host,
        int port,
        long timeout,
        boolean tcpNoDelayEnabled,
        KeyProvider keyProvider,
        KeyProvider hostKeyProvider,
        String username,
        String password,
        boolean usingCredentials,
        boolean useAdaptiveConnection,
        boolean startSubsystemReplyRequired,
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
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.username = username;
        this.password = password;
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

    public SftpResourceDescriptor(SftpResourceDescriptor descriptor) {
        this(
            descriptor.name,
            descriptor.host,
            descriptor.port,
            descriptor.timeout,
            descriptor.tcpNoDelayEnabled,
            descriptor.keyProvider,
            descriptor.hostKeyProvider,
            descriptor.username,
            descriptor.password,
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

    public SftpResourceDescriptor() {
        this("", "", 0, 0L, true, null, null, null, null, false, false,
             false, RemoteDirectory.NULL, null, null,
             new String[0], 0L, 0);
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
        return TEXTS[9];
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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SftpResourceDescriptor that = (SftpResourceDescriptor) o;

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
        String[] texts = TEXTS;
        return texts[13] +
            name + '\'' +
            texts[4] + host + '\'' +
            texts[12] + port +
            texts[6] + timeout +
            texts[5] + tcpNoDelayEnabled +
            texts[1] + keyProvider +
            texts[15] + hostKeyProvider +
            texts[10] + username + '\'' +
            texts[0] + usingCredentials +
            texts[8] + useAdaptiveConnection +
            texts[11] + startSubsystemReplyRequired +
            texts[14] + remoteDirectory +
            texts[2] + logDirectory + '\'' +
            texts[7] + timeToLive +
            texts[16] + Arrays.toString(tags) +
            texts[3] + version +
            '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(SftpResourceDescriptor descriptor) throws Exception;
    }
}
