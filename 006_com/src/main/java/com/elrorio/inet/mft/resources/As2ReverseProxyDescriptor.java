package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class As2ReverseProxyDescriptor implements RemoteResourceDescriptor<As2ReverseProxyDescriptor.Handler> {

    private String name;

    private String host;

    private int port;

    private String path;

    private boolean sslRequired;

    private String domain;

    private String username;

    private String password;

    private boolean usingCredentials;

    private KeyProvider keyProvider;

    private KeyProvider hostKeyProvider;

    private String sender;

    private String recipient;

    private String receiptType;

    private int receiptAwaitingTimeout;

    private KeyProvider encryptionKeyProvider;

    private String encryptionAlgorithm;

    private KeyProvider signingKeyProvider;

    private String signatureAlgorithm;

    private String logDirectory;

    private String[] tags;

    private long creationDate;

    private int version;

    private static final String[] STRINGS;

    public As2ReverseProxyDescriptor(
        String name,
        String host,
        int port,
        String path,
        boolean sslRequired,
        String domain,
        String username,
        String password,
        boolean usingCredentials,
        KeyProvider keyProvider,
        KeyProvider hostKeyProvider,
        String sender,
        String recipient,
        String receiptType,
        int receiptAwaitingTimeout,
        KeyProvider encryptionKeyProvider,
        String encryptionAlgorithm,
        KeyProvider signingKeyProvider,
        String signatureAlgorithm,
        String logDirectory,
        String[] tags,
        long creationDate,
        int version
    ) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.path = path;
        this.sslRequired = sslRequired;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        Parameters.assertNotNull(sender);
        this.sender = sender;
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
        Parameters.assertNotNull(receiptType);
        this.receiptType = receiptType;
        this.receiptAwaitingTimeout = receiptAwaitingTimeout;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.signingKeyProvider = signingKeyProvider;
        this.signatureAlgorithm = signatureAlgorithm;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.version = version;
    }

    public As2ReverseProxyDescriptor(As2ReverseProxyDescriptor descriptor) {
        this(
            descriptor.name,
            descriptor.host,
            descriptor.port,
            descriptor.path,
            descriptor.sslRequired,
            descriptor.domain,
            descriptor.username,
            descriptor.password,
            descriptor.usingCredentials,
            descriptor.keyProvider,
            descriptor.hostKeyProvider,
            descriptor.sender,
            descriptor.recipient,
            descriptor.receiptType,
            descriptor.receiptAwaitingTimeout,
            descriptor.encryptionKeyProvider,
            descriptor.encryptionAlgorithm,
            descriptor.signingKeyProvider,
            descriptor.signatureAlgorithm,
            descriptor.logDirectory,
            descriptor.tags,
            descriptor.creationDate,
            descriptor.version
        );
    }

    public As2ReverseProxyDescriptor() {
        this("", "", 0, null, false, null, null, null, false, null, null, "", "", "", 0, null, null, null, null, null, new String[0], 0L, 0);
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
        return STRINGS[21];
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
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

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        Parameters.assertNotNull(sender);
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(String receiptType) {
        Parameters.assertNotNull(receiptType);
        this.receiptType = receiptType;
    }

    public int getReceiptAwaitingTimeout() {
        return receiptAwaitingTimeout;
    }

    public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
        this.receiptAwaitingTimeout = receiptAwaitingTimeout;
    }

    public KeyProvider getEncryptionKeyProvider() {
        return encryptionKeyProvider;
    }

    public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
        this.encryptionKeyProvider = encryptionKeyProvider;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public KeyProvider getSigningKeyProvider() {
        return signingKeyProvider;
    }

    public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
        this.signingKeyProvider = signingKeyProvider;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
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
    public As2ReverseProxyDescriptor copy() {
        return new As2ReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler h) throws Exception {
        h.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        As2ReverseProxyDescriptor that = (As2ReverseProxyDescriptor) o;

        if (!name.equals(that.name)) {
            return false;
        }
        if (path != null ? !path.equals(that.path) : that.path != null) {
            return false;
        }
        if (domain != null ? !domain.equals(that.domain) : that.domain != null) {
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
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (domain != null ? domain.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        int[] cache = VirtualRemoteFileDescriptor.getCache();
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        String result = builder
            .append(strings[6])
            .append(name)
            .append('\'')
            .append(strings[5])
            .append(host)
            .append('\'')
            .append(strings[7])
            .append(port)
            .append(strings[13])
            .append(path)
            .append('\'')
            .append(strings[14])
            .append(sslRequired)
            .append(strings[15])
            .append(domain)
            .append('\'')
            .append(strings[2])
            .append(username)
            .append('\'')
            .append(strings[19])
            .append(usingCredentials)
            .append(strings[10])
            .append(keyProvider)
            .append(strings[8])
            .append(hostKeyProvider)
            .append(strings[1])
            .append(sender)
            .append('\'')
            .append(strings[4])
            .append(recipient)
            .append('\'')
            .append(strings[16])
            .append(receiptType)
            .append('\'')
            .append(strings[18])
            .append(receiptAwaitingTimeout)
            .append(strings[9])
            .append(encryptionKeyProvider)
            .append(strings[3])
            .append(encryptionAlgorithm)
            .append('\'')
            .append(strings[11])
            .append(signingKeyProvider)
            .append(strings[0])
            .append(signatureAlgorithm)
            .append('\'')
            .append(strings[20])
            .append(logDirectory)
            .append('\'')
            .append(strings[12])
            .append(Arrays.toString(tags))
            .append(strings[17])
            .append(version)
            .append('}')
            .toString();
        if (cache != null) {
            Parameters.setFlags(new int[2]);
        }

        return result;
    }

    // Decodes the string table: two encoded parts of length-prefixed entries, each part with its own key.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0016';
        int position = -1;
        int key = 64;
        boolean secondPart = false;

        while (true) {
            ++position;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            partLength = '\u0010';
            position = -1;
            key = 51;
            secondPart = true;
        }

        STRINGS = decoded;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(As2ReverseProxyDescriptor descriptor) throws Exception;
    }
}
