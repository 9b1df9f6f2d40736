package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.ClassMarker;

import java.util.Arrays;

@ClassMarker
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

    public SftpResourceDescriptor(String name,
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

    public SftpResourceDescriptor(SftpResourceDescriptor sftpDescriptor) {
        this(
            sftpDescriptor.name,
            sftpDescriptor.host,
            sftpDescriptor.port,
            sftpDescriptor.timeout,
            sftpDescriptor.tcpNoDelayEnabled,
            sftpDescriptor.keyProvider,
            sftpDescriptor.hostKeyProvider,
            sftpDescriptor.username,
            sftpDescriptor.password,
            sftpDescriptor.usingCredentials,
            sftpDescriptor.useAdaptiveConnection,
            sftpDescriptor.startSubsystemReplyRequired,
            sftpDescriptor.remoteDirectory.copy(),
            sftpDescriptor.logDirectory,
            sftpDescriptor.timeToLive,
            sftpDescriptor.tags,
            sftpDescriptor.creationDate,
            sftpDescriptor.version
        );
    }

    public SftpResourceDescriptor() {
        this(
            "",
            "",
            0,
            0,
            true,
            null,
            null,
            null,
            null,
            false,
            false,
            false,
            RemoteDirectory.NULL,
            null,
            null,
            new String[0],
            0,
            0
        );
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
        return decodedStrings[8];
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

    public void setKey(String newKey) {
        keyProvider = new ServerKeyProvider(newKey);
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
        final StringBuilder sb = new StringBuilder("");
        sb.append(decodedStrings[6]).append(name).append('\'');
        sb.append(decodedStrings[10]).append(host).append('\'');
        sb.append(decodedStrings[14]).append(port);
        sb.append(decodedStrings[2]).append(timeout);
        sb.append(decodedStrings[3]).append(tcpNoDelayEnabled);
        sb.append(decodedStrings[9]).append(keyProvider);
        sb.append(decodedStrings[15]).append(hostKeyProvider);
        sb.append(decodedStrings[4]).append(username).append('\'');
        sb.append(decodedStrings[0]).append(usingCredentials);
        sb.append(decodedStrings[11]).append(useAdaptiveConnection);
        sb.append(decodedStrings[5]).append(startSubsystemReplyRequired);
        sb.append(decodedStrings[7]).append(remoteDirectory);
        sb.append(decodedStrings[12]).append(logDirectory).append('\'');
        sb.append(decodedStrings[13]).append(timeToLive);
        sb.append(decodedStrings[16]).append(Arrays.toString(tags));
        sb.append(decodedStrings[1]).append(version);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] decodedStrings;
    // Decodes the string table from two encoded parts, each made of length-prefixed chunks.
    static {
        String[] strings = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '%';
        int position = -1;
        int key = 35;
        boolean firstPart = true;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (!firstPart) {
                break;
            }
            firstPart = false;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0012';
            position = -1;
            key = 9;
        }
        decodedStrings = strings;
    }

    public interface Handler extends HandlerBase {

        void handle(SftpResourceDescriptor sftpResourceDescriptor) throws Exception;

    }

}
