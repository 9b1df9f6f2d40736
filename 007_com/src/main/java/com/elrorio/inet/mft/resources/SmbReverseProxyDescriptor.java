package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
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
    private static final String[] strings;

    // Decodes the string table used by getProtocol() and toString().
    static {
        String[] decoded = new String[13];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        int key = 35;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < sourceLength) {
                chunkLength = source.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            source = "";
            sourceLength = "".length();
            chunkLength = '\b';
            offset = -1;
            key = 57;
        }
        strings = decoded;
    }

    public SmbReverseProxyDescriptor(String name,
                                     String host,
                                     int port,
                                     Long timeoutMillis,
                                     String domain,
                                     String username,
                                     String password,
                                     boolean usingCredentials,
                                     RemoteDirectory remoteDirectory,
                                     String logDirectory,
                                     String[] tags,
                                     long creationDate,
                                     int version) {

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

    public SmbReverseProxyDescriptor(SmbReverseProxyDescriptor other) {
        this(
           other.name,
           other.host,
           other.port,
           other.timeoutMillis,
           other.domain,
           other.username,
           other.password,
           other.usingCredentials,
           other.remoteDirectory,
           other.logDirectory,
           other.tags,
           other.creationDate,
           other.version
        );
    }

    public SmbReverseProxyDescriptor() {
        this("", "", 0, null, null, null, null, false, RemoteDirectory.NULL, null, new String[0], 0, 0);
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
        return strings[1];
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
        return strings[10] +
                name + '\'' +
                strings[11] + host + '\'' +
                strings[3] + port +
                strings[5] + timeoutMillis +
                strings[6] + domain + '\'' +
                strings[9] + username + '\'' +
                strings[0] + password + '\'' +
                strings[8] + usingCredentials +
                strings[12] + remoteDirectory +
                strings[7] + logDirectory + '\'' +
                strings[2] + Arrays.toString(tags) +
                strings[4] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(SmbReverseProxyDescriptor descriptor) throws Exception;
    }
}
