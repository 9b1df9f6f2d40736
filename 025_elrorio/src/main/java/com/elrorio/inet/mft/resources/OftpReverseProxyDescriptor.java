package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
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
    private long creationDate;
    private int version;
    private static final String[] STRINGS;

    public OftpReverseProxyDescriptor(String name, String host, int port, boolean sslRequired, String username, String password, boolean usingCredentials, KeyProvider keyProvider, KeyProvider hostKeyProvider, String destination, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider, int cipherSuite, String logDirectory, Long timeToLive, String[] tags, long creationDate, int version) {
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
        this(descriptor.name,
                descriptor.host,
                descriptor.port,
                descriptor.sslRequired,
                descriptor.username,
                descriptor.password,
                descriptor.usingCredentials,
                descriptor.keyProvider,
                descriptor.hostKeyProvider,
                descriptor.destination,
                descriptor.encryptionKeyProvider,
                descriptor.signingKeyProvider,
                descriptor.cipherSuite,
                descriptor.logDirectory,
                descriptor.timeToLive,
                descriptor.tags,
                descriptor.creationDate,
                descriptor.version);
    }

    public OftpReverseProxyDescriptor() {
        this("", "", 0, false, null, null, false, null, null, "", null, null, 0, null, null, new String[]{}, 0, 0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public String getProtocol() {
        return STRINGS[1];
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public RemoteDirectory getRemoteDirectory() {
        return RemoteDirectory.NULL;
    }

    public void setRemoteDirectory(RemoteDirectory directory) {
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public OftpReverseProxyDescriptor copy() {
        return new OftpReverseProxyDescriptor(this);
    }

    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            OftpReverseProxyDescriptor that = (OftpReverseProxyDescriptor)o;
            if (!this.name.equals(that.name)) {
                return false;
            } else if (this.username != null ? !this.username.equals(that.username) : that.username != null) {
                return false;
            } else {
                if (this.password != null) {
                    if (!this.password.equals(that.password)) {
                        return false;
                    }
                } else if (that.password != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }


    public int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + (this.username != null ? this.username.hashCode() : 0);
        result = 31 * result + (this.password != null ? this.password.hashCode() : 0);
        return result;
    }

    public String toString() {
        String[] strings = OftpReverseProxyDescriptor.STRINGS;
        return strings[0] + this.name + '\'' + strings[2] + this.host + '\'' + strings[9] + this.port + strings[4] + this.sslRequired + strings[16] + this.username + '\'' + strings[12] + this.usingCredentials + strings[14] + this.keyProvider + strings[11] + this.hostKeyProvider + strings[6] + this.destination + '\'' + strings[8] + this.encryptionKeyProvider + strings[7] + this.signingKeyProvider + strings[10] + this.cipherSuite + strings[15] + this.logDirectory + '\'' + strings[3] + this.timeToLive + strings[13] + Arrays.toString(this.tags) + strings[5] + this.version + '}';
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(OftpReverseProxyDescriptor descriptor) throws Exception;
    }

    // Decodes the string table used by getProtocol and toString
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '"';
        int offset = -1;
        outer: while (true) {
            int key = 33;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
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
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                            }
                            key = 28;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outerKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 99;
                                break;
                            case 1:
                                mask = 50;
                                break;
                            case 2:
                                mask = 111;
                                break;
                            case 3:
                                mask = 70;
                                break;
                            case 4:
                                mask = 100;
                                break;
                            case 5:
                                mask = 114;
                                break;
                            default:
                                mask = 72;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outerKey ^ mask));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }
}
