package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApiMarker
public class As2ReverseProxyDescriptor implements RemoteResourceDescriptor<As2ReverseProxyDescriptor.Handler> {
    private static final String[] labels;

    static {
        // two packed chunks of length-prefixed, XOR-obfuscated strings
        String[] buffer = new String[22];
        int count = 0;
        String chunk = "";
        int chunkLength = chunk.length();
        int partLength = 22;
        int base = 52;
        int offset = -1;
        boolean lastChunk = false;
        while (true) {
            offset++;
            char[] chars = chunk.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 83;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            buffer[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < chunkLength) {
                partLength = chunk.charAt(offset);
                continue;
            }
            if (lastChunk) {
                break;
            }
            chunk = "";
            chunkLength = chunk.length();
            partLength = 12;
            base = 35;
            offset = -1;
            lastChunk = true;
        }
        labels = buffer;
    }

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

    public As2ReverseProxyDescriptor(String name, String host, int port, String path, boolean sslRequired, String domain, String username, String password,
                                     boolean usingCredentials, KeyProvider keyProvider, KeyProvider hostKeyProvider, String sender, String recipient,
                                     String receiptType, int receiptAwaitingTimeout, KeyProvider encryptionKeyProvider, String encryptionAlgorithm,
                                     KeyProvider signingKeyProvider, String signatureAlgorithm, String logDirectory, String[] tags,
                                     long creationDate, int version) {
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

    public As2ReverseProxyDescriptor(As2ReverseProxyDescriptor original) {
        this(original.name, original.host, original.port, original.path, original.sslRequired, original.domain, original.username, original.password,
                original.usingCredentials, original.keyProvider, original.hostKeyProvider, original.sender, original.recipient, original.receiptType,
                original.receiptAwaitingTimeout, original.encryptionKeyProvider, original.encryptionAlgorithm, original.signingKeyProvider,
                original.signatureAlgorithm, original.logDirectory, original.tags, original.creationDate, original.version);
    }

    public As2ReverseProxyDescriptor() {
        this("", "", 0, null, false, null, null, null, false, null,
                null, "", "", "", 0, null,
                null, null, null, null, new String[0], 0, 0);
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
        return labels[0x15];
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
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            As2ReverseProxyDescriptor that = (As2ReverseProxyDescriptor) o;
            if (!name.equals(that.name))
                return false;
            if (!Objects.equals(path, that.path))
                return false;
            if (!Objects.equals(domain, that.domain))
                return false;
            if (!Objects.equals(username, that.username))
                return false;
            return (password != null ? password.equals(that.password) : that.password == null);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + Objects.hashCode(path);
        result = 31 * result + Objects.hashCode(domain);
        result = 31 * result + Objects.hashCode(username);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String marker = VirtualRemoteFileDescriptor.getMarker();
        String s = new StringBuilder(labels[0x0e])
                .append(name).append('\'')
                .append(labels[0x0b]).append(host).append('\'')
                .append(labels[0x10]).append(port)
                .append(labels[0x13]).append(path).append('\'')
                .append(labels[0x06]).append(sslRequired)
                .append(labels[0x07]).append(domain).append('\'')
                .append(labels[0x14]).append(username).append('\'')
                .append(labels[0x02]).append(usingCredentials)
                .append(labels[0x01]).append(keyProvider)
                .append(labels[0x0c]).append(hostKeyProvider)
                .append(labels[0x11]).append(sender).append('\'')
                .append(labels[0x12]).append(recipient).append('\'')
                .append(labels[0x03]).append(receiptType).append('\'')
                .append(labels[0x05]).append(receiptAwaitingTimeout)
                .append(labels[0x08]).append(encryptionKeyProvider)
                .append(labels[0x09]).append(encryptionAlgorithm).append('\'')
                .append(labels[0x0f]).append(signingKeyProvider)
                .append(labels[0x00]).append(signatureAlgorithm).append('\'')
                .append(labels[0x04]).append(logDirectory).append('\'')
                .append(labels[0x0d]).append(Arrays.toString(tags))
                .append(labels[0x0a]).append(version)
                .append('}').toString();
        if (marker != null) {
            int counter = Parameters.getCounter();
            ++counter;
            Parameters.setCounter(counter);
        }
        return s;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(As2ReverseProxyDescriptor descriptor) throws Exception;
    }
}
