package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class OftpReverseProxyDescriptor implements RemoteResourceDescriptor<OftpReverseProxyDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private boolean sslRequired;
    private String username;
    private String password;
    private boolean usingCredentials;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String destination;
    private KeyProvider encryptionKeyProvider;
    private KeyProvider signingKeyProvider;
    private int cipherSuite;
    private String logDirectory;
    private Long timeToLive;
    private String[] tags;
    private int version;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by getProtocol() and toString().
    static {
        String[] strings = new String[17];
        int count = decodeStrings("", '\u000f', 91, strings, 0);
        decodeStrings("", '\u0018', 94, strings, count);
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
                return 91;
            case 1:
                return 60;
            case 2:
                return 56;
            case 3:
                return 10;
            case 4:
                return 64;
            case 5:
                return 95;
            default:
                return 110;
        }
    }

    public OftpReverseProxyDescriptor(String name, String host, int port, boolean sslRequired, String username, String password, boolean usingCredentials, KeyProvider keyProvider, KeyProvider hostKeyProvider, String destination, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider, int cipherSuite, String logDirectory, Long timeToLive, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.sslRequired = sslRequired;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        Parameters.assertNotNull(destination);
        this.destination = destination;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.signingKeyProvider = signingKeyProvider;
        this.cipherSuite = cipherSuite;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public OftpReverseProxyDescriptor(OftpReverseProxyDescriptor src) {
        this(src.name, src.host, src.port, src.sslRequired, src.username, src.password, src.usingCredentials, src.keyProvider, src.hostKeyProvider, src.destination, src.encryptionKeyProvider, src.signingKeyProvider, src.cipherSuite, src.logDirectory, src.timeToLive, src.tags);
    }

    public OftpReverseProxyDescriptor() {
        this("", "", 0, false, null, null, false, null, null, "", null, null, 0, null, null);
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

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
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

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        Parameters.assertNotNull(destination);
        this.destination = destination;
    }

    public KeyProvider getEncryptionKeyProvider() {
        return encryptionKeyProvider;
    }

    public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
        this.encryptionKeyProvider = encryptionKeyProvider;
    }

    public KeyProvider getSigningKeyProvider() {
        return signingKeyProvider;
    }

    public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
        this.signingKeyProvider = signingKeyProvider;
    }

    public int getCipherSuite() {
        return cipherSuite;
    }

    public void setCipherSuite(int cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return RemoteDirectory.NULL;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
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
    public OftpReverseProxyDescriptor copy() {
        return new OftpReverseProxyDescriptor(this);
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

        OftpReverseProxyDescriptor that = (OftpReverseProxyDescriptor) o;

        if (!name.equals(that.name)) {
            return false;
        }

        if (username != null ? !username.equals(that.username) : that.username != null) {
            return false;
        }

        return password != null ? password.equals(that.password) : that.password == null;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        VirtualRemoteFileDescriptor.getFlags();
        String result = (new StringBuilder()).append(STRINGS[7]).append(name).append('\'').
                append(STRINGS[13]).append(host).append('\'').
                append(STRINGS[6]).append(port).
                append(STRINGS[11]).append(sslRequired).
                append(STRINGS[5]).append(username).append('\'').
                append(STRINGS[14]).append(usingCredentials).
                append(STRINGS[4]).append(keyProvider).
                append(STRINGS[3]).append(hostKeyProvider).
                append(STRINGS[0]).append(destination).append('\'').
                append(STRINGS[15]).append(encryptionKeyProvider).
                append(STRINGS[12]).append(signingKeyProvider).
                append(STRINGS[2]).append(cipherSuite).
                append(STRINGS[8]).append(logDirectory).append('\'').
                append(STRINGS[16]).append(timeToLive).
                append(STRINGS[1]).append(Arrays.toString(tags)).
                append(STRINGS[10]).append(version).
                append('}').toString();
        if (Parameters.getFlags() != null) {
            VirtualRemoteFileDescriptor.setFlags(new String[1]);
        }
        return result;
    }

    public interface Handler extends HandlerBase {
        void handle(OftpReverseProxyDescriptor descriptor) throws Exception;
    }

}
