package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class SmbReverseProxyDescriptor implements RemoteResourceDescriptor<SmbReverseProxyDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private Long timeoutMillis;
    private String domain;
    private String username;
    private String password;
    private boolean usingCredentials;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private String[] tags;
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = decodeStrings("", '\u0003', 116, strings, 0);
        decodeStrings("", '\f', 116, strings, count);
        STRINGS = strings;
    }

    // Unpacks length-prefixed, XOR-masked segments of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 38;
            case 1:
                return 73;
            case 2:
                return 38;
            case 3:
                return 20;
            case 4:
                return 85;
            case 5:
                return 87;
            default:
                return 107;
        }
    }

    public SmbReverseProxyDescriptor(String name, String host, int port, Long timeoutMillis, String domain,
                                     String username, String password, boolean usingCredentials,
                                     RemoteDirectory remoteDirectory, String logDirectory,
                                     String[] tags, long creationDate, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public SmbReverseProxyDescriptor(SmbReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.timeoutMillis, descriptor.domain,
                descriptor.username, descriptor.password, descriptor.usingCredentials, descriptor.remoteDirectory,
                descriptor.logDirectory, descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public SmbReverseProxyDescriptor() {
        this("", "", 0, null, null, null, null,
                false, RemoteDirectory.NULL, null, new String[0], 0, 0);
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
      return STRINGS[0];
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

    public Long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(Long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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
      return null;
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
    public RemoteResourceDescriptor copy() {
        return new SmbReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return STRINGS[2] +
                name + '\'' +
                STRINGS[5] + host + '\'' +
                STRINGS[4] + port +
                STRINGS[12] + timeoutMillis +
                STRINGS[3] + domain + '\'' +
                STRINGS[1] + username + '\'' +
                STRINGS[11] + password + '\'' +
                STRINGS[9] + usingCredentials +
                STRINGS[10] + remoteDirectory +
                STRINGS[6] + logDirectory + '\'' +
                STRINGS[7] + Arrays.toString(tags) +
                STRINGS[8] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(SmbReverseProxyDescriptor descriptor) throws Exception;

    }

}
