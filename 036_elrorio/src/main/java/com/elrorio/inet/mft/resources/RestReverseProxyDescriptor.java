package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ApplicationMarker;

import java.util.Objects;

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

    public RestReverseProxyDescriptor(String name, String host, int port, long timeoutMillis, boolean sslRequired, KeyProvider keyProvider, String domain, String username, String password, boolean usingCredentials, RemoteDirectory remoteDirectory, String logDirectory, Long timeToLive) {
        Preconditions.checkNotNull((Object)name);
        this.name = name;
        Preconditions.checkNotNull((Object)host);
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.sslRequired = sslRequired;
        this.keyProvider = keyProvider;
        Preconditions.checkNotNull((Object)domain);
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
    }

    public RestReverseProxyDescriptor(RestReverseProxyDescriptor descriptor) {
        this(descriptor.name, descriptor.host, descriptor.port, descriptor.timeoutMillis, descriptor.sslRequired, descriptor.keyProvider, descriptor.domain, descriptor.username, descriptor.password, descriptor.usingCredentials, descriptor.remoteDirectory.copy(), descriptor.logDirectory, descriptor.timeToLive);
    }

    public RestReverseProxyDescriptor() {
        this.remoteDirectory = RemoteDirectory.NULL;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        Preconditions.checkNotNull((Object)name);
        this.name = name;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        Preconditions.checkNotNull((Object)host);
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isSslRequired() {
        return this.sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public KeyProvider getKeyProvider() {
        return this.keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        Preconditions.checkNotNull((Object)domain);
        this.domain = domain;
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean getUsingCredentials() {
        return this.usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    @Override
    public RemoteDirectory getRemoteDirectory() {
        return this.remoteDirectory;
    }

    @Override
    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Preconditions.checkNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public String getLogDirectory() {
        return this.logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    @Override
    public Long getTimeToLive() {
        return this.timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    @Override
    public RestReverseProxyDescriptor copy() {
        return new RestReverseProxyDescriptor(this);
    }

    @Override
    public void accept(RestReverseProxyDescriptor.Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && this.getClass() == other.getClass()) {
            RestReverseProxyDescriptor descriptor = (RestReverseProxyDescriptor)other;
            if (!this.name.equals(descriptor.name)) {
                return false;
            }
            if (!Objects.equals(this.password, descriptor.password)) {
                return false;
            }
            if (!this.remoteDirectory.equals(descriptor.remoteDirectory)) {
                return false;
            }
            if (!Objects.equals(this.username, descriptor.username)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + Objects.hashCode(this.username);
        result = 31 * result + Objects.hashCode(this.password);
        result = 31 * result + this.remoteDirectory.hashCode();
        return result;
    }

    private static final String[] STRINGS = {"", "", "", "", "", "", "", "", "", "", "", "", ""};

    @Override
    public String toString() {
        int debugFlag = VirtualRemoteFileDescriptor.DebugFlag;
        String result = STRINGS[7] + this.name + "\'";
        result = result + STRINGS[1] + this.host + "\'";
        result = result + STRINGS[4] + this.port;
        result = result + STRINGS[8] + this.timeoutMillis;
        result = result + STRINGS[11] + this.sslRequired;
        result = result + STRINGS[5] + this.keyProvider;
        result = result + STRINGS[2] + this.domain + "\'";
        result = result + STRINGS[3] + this.username + "\'";
        result = result + STRINGS[10];
        result = result + STRINGS[6] + this.usingCredentials;
        result = result + STRINGS[0] + this.remoteDirectory;
        result = result + STRINGS[9] + this.logDirectory + "\'";
        result = result + STRINGS[12] + this.timeToLive;
        result = result + "}";
        String text = result;
        if (debugFlag != 0) {
            // bumps the shared counter when the flag is set
            Preconditions.counter++;
        }

        return text;
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(RestReverseProxyDescriptor descriptor) throws Exception;
    }
}
