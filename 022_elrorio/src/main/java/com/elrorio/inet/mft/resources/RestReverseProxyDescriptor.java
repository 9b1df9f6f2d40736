package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class RestReverseProxyDescriptor implements RemoteResourceDescriptor<RestReverseProxyDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private long timeoutMillis;
    private boolean sslRequired;
    private KeyProvider keyProvider;
    private String domain;
    private String username;
    private String password;
    private boolean usingCredentials;
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;
    private String[] tags;
    private int version;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by getProtocol() and toString().
    static {
        String[] strings = new String[15];
        int count = decodeStrings("", '\u0007', 81, strings, 0);
        decodeStrings("", '\r', 19, strings, count);
        STRINGS = strings;
    }

    private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int count) {
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 45;
            case 1:
                return 77;
            case 2:
                return 101;
            case 3:
                return 104;
            case 4:
                return 92;
            case 5:
                return 91;
            default:
                return 83;
        }
    }

    public RestReverseProxyDescriptor(String name, String host, int port, long timeoutMillis, boolean sslRequired, KeyProvider keyProvider, String domain, String username, String password, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, Long timeToLive, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.sslRequired = sslRequired;
        this.keyProvider = keyProvider;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public RestReverseProxyDescriptor(RestReverseProxyDescriptor src) {
        this(src.name, src.host, src.port, src.timeoutMillis, src.sslRequired, src.keyProvider, src.domain, src.username, src.password, src.usingCredentials, src.remoteDirectory.copy(), src.logDirectory, src.timeToLive, src.tags);
    }

    public RestReverseProxyDescriptor() {
        this("", "", 0, 0, false, null, "", null, null, false, RemoteDirectory.NULL, null, null);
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
        return STRINGS[9];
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

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        Parameters.assertNotNull(domain);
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
    public boolean getUsingCredentials() {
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
    public RestReverseProxyDescriptor copy() {
        return new RestReverseProxyDescriptor(this);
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

        RestReverseProxyDescriptor that = (RestReverseProxyDescriptor) o;

        if (!name.equals(that.name)) {
            return false;
        }

        if (!password.equals(that.password)) {
            return false;
        }

        if (!remoteDirectory.equals(that.remoteDirectory)) {
            return false;
        }

        return username.equals(that.username);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + username.hashCode();
        result = 31 * result + password.hashCode();
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(STRINGS[1]).append(name).append('\'').
                append(STRINGS[3]).append(host).append('\'').
                append(STRINGS[0]).append(port).
                append(STRINGS[4]).append(timeoutMillis).
                append(STRINGS[11]).append(sslRequired).
                append(STRINGS[2]).append(keyProvider).
                append(STRINGS[5]).append(domain).append('\'').
                append(STRINGS[10]).append(username).append('\'').
                append(STRINGS[8]).append(usingCredentials).
                append(STRINGS[12]).append(remoteDirectory).
                append(STRINGS[6]).append(logDirectory).append('\'').
                append(STRINGS[13]).append(timeToLive).
                append(STRINGS[7]).append(Arrays.toString(tags)).
                append(STRINGS[14]).append(version).append('}').toString();
    }

    public static interface Handler extends HandlerBase {
        void handle(RestReverseProxyDescriptor descriptor) throws Exception;
    }
}
