package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.Bean;

import java.util.Arrays;

@Bean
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
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    // Decodes the string table used by getProtocol() and toString()
    static {
        String[] decoded = new String[17];
        int count = 0;
        String source = "";
        int length = ""
                .length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            int key = 29;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    length = "".length();
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            key = 23;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = xorKey;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 85;
                                break;
                            case 1:
                                mask = 86;
                                break;
                            case 2:
                                mask = 9;
                                break;
                            case 3:
                                mask = 50;
                                break;
                            case 4:
                                mask = 8;
                                break;
                            case 5:
                                mask = 95;
                                break;
                            default:
                                mask = 76;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public OftpReverseProxyDescriptor(String name, String host, int port, boolean sslRequired,
                                      String username, String password,
                                      boolean usingCredentials, KeyProvider keyProvider,
                                      KeyProvider hostKeyProvider, String destination,
                                      KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider,
                                      int cipherSuite, String logDirectory, Long timeToLive,  String[] tags,
                                      long creationDate, int version) {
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
        this.creationDate = creationDate;
        this.version = version;
    }

    public OftpReverseProxyDescriptor(OftpReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port,
                descriptor.sslRequired, 
                descriptor.username, descriptor.password, descriptor.usingCredentials, 
                descriptor.keyProvider, descriptor.hostKeyProvider, descriptor.destination, 
                descriptor.encryptionKeyProvider, descriptor.signingKeyProvider,
                descriptor.cipherSuite, descriptor.logDirectory, descriptor.timeToLive, 
                descriptor.tags, descriptor.creationDate, descriptor.version);
    }

    public OftpReverseProxyDescriptor() {
        this("", "", 0, false, null, null, false, null, null, "",
                null, null, 0, null, null, new String[0], 0, 0);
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
    public boolean isUsingCredentials() {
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
        // no-op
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
    public OftpReverseProxyDescriptor copy() {
        return new OftpReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;

        OftpReverseProxyDescriptor that = (OftpReverseProxyDescriptor) obj;

        if (!name.equals(that.name))
            return false;

        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;

        if (password != null) {
            if (!password.equals(that.password))
                return false;
        }
        else {
            if (that.password != null)
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[11] + name + '\'' +
                STRINGS[8] + host + '\'' +
                STRINGS[15] + port +
                STRINGS[6] + sslRequired +
                STRINGS[5] + username + '\'' +
                STRINGS[16] + usingCredentials +
                STRINGS[14] + keyProvider +
                STRINGS[3] + hostKeyProvider +
                STRINGS[12] + destination + '\'' +
                STRINGS[4] + encryptionKeyProvider +
                STRINGS[2] + signingKeyProvider +
                STRINGS[1] + cipherSuite +
                STRINGS[10] + logDirectory + '\'' +
                STRINGS[13] + timeToLive +
                STRINGS[7] + Arrays.toString(tags) +
                STRINGS[9] + version +
                '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(OftpReverseProxyDescriptor descriptor) throws Exception;
    }
}
