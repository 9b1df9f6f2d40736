package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class OftpReverseProxyDescriptor implements RemoteResourceDescriptor<OftpReverseProxyDescriptor.Handler> {

    @SuppressWarnings("BC_UNCONFIRMED_CAST")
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

    public OftpReverseProxyDescriptor(String name, String host, int port, boolean sslRequired, String username, String password, boolean usingCredentials,
            KeyProvider keyProvider, KeyProvider hostKeyProvider, String destination, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider,
            int cipherSuite, String logDirectory, Long timeToLive) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.sslRequired = sslRequired;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        Preconditions.checkNotNull((Object) destination);
        this.destination = destination;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.signingKeyProvider = signingKeyProvider;
        this.cipherSuite = cipherSuite;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
    }

    public OftpReverseProxyDescriptor(OftpReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.sslRequired, descriptor.username, descriptor.password, descriptor.usingCredentials,
                descriptor.keyProvider, descriptor.hostKeyProvider, descriptor.destination, descriptor.encryptionKeyProvider, descriptor.signingKeyProvider,
                descriptor.cipherSuite, descriptor.logDirectory, descriptor.timeToLive);
    }

    public OftpReverseProxyDescriptor(){
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Preconditions.checkNotNull((Object) host);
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
        Preconditions.checkNotNull((Object) destination);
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
    public OftpReverseProxyDescriptor copy() {
        return new OftpReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception { //NOSONAR: PMD.SignatureDeclareThrowsException
        handler.handle(this);
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        final OftpReverseProxyDescriptor other = (OftpReverseProxyDescriptor) object;

        if (!name.equals(other.name)) return false;
        if (!username.equals(other.username)) return false;
        if (password != null ? !password.equals(other.password) : other.password != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + username.hashCode();
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }

    /**
     * To support visitor pattern.
     *
     * @see com.elrorio.inet.mft.resources.RemoteResourceDescriptor.HandlerBase
     */
    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(OftpReverseProxyDescriptor descriptor) throws Exception; //NOSONAR: PMD.SignatureDeclareThrowsException
    }
}
