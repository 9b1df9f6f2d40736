package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class OftpReverseProxyDescriptor implements RemoteResourceDescriptor<OftpReverseProxyDescriptor.Handler> {

    private String      name;
    private String      host;
    private int         port;
    private boolean     sslRequired;
    private String      username;
    private String      password;
    private boolean     usingCredentials;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String      destination;
    private KeyProvider encryptionKeyProvider;
    private KeyProvider signingKeyProvider;
    private int         cipherSuite;
    private String      logDirectory;
    private Long        timeToLive;
    private String[]    tags;
    private int         version;

    public OftpReverseProxyDescriptor(String name, String host, int port, boolean sslRequired, String username,
                                      String password, boolean usingCredentials, KeyProvider keyProvider,
                                      KeyProvider hostKeyProvider, String destination,
                                      KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider, int cipherSuite,
                                      String logDirectory, Long timeToLive, String... tags) {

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

    public OftpReverseProxyDescriptor(OftpReverseProxyDescriptor orig) {
        this(orig.name, orig.host, orig.port, orig.sslRequired, orig.username, orig.password, orig.usingCredentials,
                orig.keyProvider, orig.hostKeyProvider, orig.destination, orig.encryptionKeyProvider,
                orig.signingKeyProvider, orig.cipherSuite, orig.logDirectory, orig.timeToLive, orig.tags);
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
        return strings[3];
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
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        OftpReverseProxyDescriptor oftpReverseProxyDescriptor = (OftpReverseProxyDescriptor) o;
        if (!name.equals(oftpReverseProxyDescriptor.name)) {
            return false;
        }
        if (username != null) {
            if (!username.equals(oftpReverseProxyDescriptor.username)) {
                return false;
            }
        } else if (oftpReverseProxyDescriptor.username != null) {
            return false;
        }
        if (password != null) {
            if (!password.equals(oftpReverseProxyDescriptor.password)) {
                return false;
            }
        } else if (oftpReverseProxyDescriptor.password != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = (31 * result) + ((username != null) ? username.hashCode() : 0);
        result = (31 * result) + ((password != null) ? password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String[] strings = OftpReverseProxyDescriptor.strings;
        return strings[7] + name + '\'' +
                strings[12] + host + '\'' +
                strings[11] + port +
                strings[1] + sslRequired +
                strings[16] + username + '\'' +
                strings[15] + usingCredentials +
                strings[14] + keyProvider +
                strings[10] + hostKeyProvider +
                strings[5] + destination + '\'' +
                strings[4] + encryptionKeyProvider +
                strings[13] + signingKeyProvider +
                strings[9] + cipherSuite +
                strings[6] + logDirectory + '\'' +
                strings[8] + timeToLive +
                strings[0] + Arrays.toString(tags) +
                strings[2] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(OftpReverseProxyDescriptor descriptor) throws Exception;
    }

    private static final String[] strings;

    // Decodes the obfuscated string table: two encoded blocks of length-prefixed parts, each XORed with its own key.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int partLength = 7;
        int pos = -1;
        int key = 112;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String part = encoded.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            partLength = '%';
            pos = -1;
            key = 79;
        }
        strings = decoded;
    }
}
