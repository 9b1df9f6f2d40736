/*
 * Collects what is needed to open an SSH session: connection settings, user credentials, an
 * optional private key file with its passphrase, and a host key verifier. The shorter constructors
 * all lead into the five-argument one, filling in port 22, DEFAULT_TIMEOUT and a
 * NullHostKeyVerifier where these are left out. Socket, timeout and proxy accessors pass straight
 * through to the ConnectionParameters object, and username, password and key pair accessors to the
 * User, so changes land in those objects. Whenever a key file is set, it is parsed at once and
 * stored in the User as its key pair.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.transport.NullHostKeyVerifier;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {

    private static final int DEFAULT_PORT = 22;

    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Replaced as a whole only by setConnectionParameters; every pass-through accessor works on
     * whichever instance is held here at the time.
     */
    private ConnectionParameters connectionParameters;

    private User user;

    /**
     * Kept next to the parsed key pair so that the copy constructor can read the file again and
     * toString can show it.
     */
    private File privateKey;

    private String privateKeyPassword;

    private HostKeyVerifier hostKeyVerifier;

    public SshParameters(ConnectionParameters connectionParameters,
                         User user,
                         File privateKey,
                         String privateKeyPassword,
                         HostKeyVerifier hostKeyVerifier) {
        Assert.notNull(connectionParameters);
        this.connectionParameters = connectionParameters;
        Assert.notNull(user);
        this.user = user;
        this.privateKey = privateKey;
        this.privateKeyPassword = privateKeyPassword;
        Assert.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        // Runs last so the key is read into the user just assigned; an unreadable key file makes
        // construction fail with IllegalArgumentException.
        initUserPrivateKey();
    }

    public SshParameters(String sshHostname,
                         int sshPort,
                         String sshUsername,
                         String sshPassword,
                         File privateKey,
                         String privateKeyPassphrase) {
        // These shorter constructors install a NullHostKeyVerifier; a different verifier needs the
        // full constructor or setHostKeyVerifier.
        this(new ConnectionParameters(sshHostname, sshPort, DEFAULT_TIMEOUT), new User(sshUsername, sshPassword), privateKey, privateKeyPassphrase, new NullHostKeyVerifier());
    }

    public SshParameters(String sshHostname,
                         int sshPort,
                         String sshUsername,
                         String privateKeyPassphrase,
                         File privateKey) {
        // Key-only login, so the SSH password is the empty string. Here the passphrase comes
        // before the File, unlike in the six-argument form.
        this(sshHostname, sshPort, sshUsername, "", privateKey, privateKeyPassphrase);
    }

    public SshParameters(String sshHostname,
                         String sshUsername,
                         String privateKeyPassphrase,
                         File privateKey) {
        this(sshHostname, DEFAULT_PORT, sshUsername, privateKeyPassphrase, privateKey);
    }

    public SshParameters(String sshHostname,
                         int sshPort,
                         String sshUsername,
                         File privateKey) {
        // Uses the empty string as the key passphrase.
        this(sshHostname, sshPort, sshUsername, "", privateKey);
    }

    public SshParameters(String sshHostname,
                         String sshUsername,
                         File privateKey) {
        this(sshHostname, DEFAULT_PORT, sshUsername, privateKey);
    }

    public SshParameters(String sshHostname,
                         int sshPort,
                         String sshUsername,
                         String sshPassword) {
        // Password login with no key file, so initUserPrivateKey returns early and the empty
        // passphrase is never used.
        this(sshHostname, sshPort, sshUsername, sshPassword, null, "");
    }

    public SshParameters(String sshHostname,
                         String sshUsername,
                         String sshPassword) {
        this(sshHostname, DEFAULT_PORT, sshUsername, sshPassword);
    }

    public SshParameters(SshParameters that) {
        // ConnectionParameters and User are copied through their copy constructors, while the key
        // File and the verifier are shared. If a key file is set, the main constructor reads it
        // again and replaces the key pair copied with the user.
        this(new ConnectionParameters(that.connectionParameters),
             new User(that.user),
             that.privateKey,
             that.privateKeyPassword,
             that.hostKeyVerifier);
    }

    public ConnectionParameters getConnectionParameters() {
        return connectionParameters;
    }

    /**
     * From now on the pass-through setters act on this new object, and the old one is no longer
     * changed by them.
     */
    public void setConnectionParameters(ConnectionParameters value) {
        Assert.notNull(value);
        connectionParameters = value;
    }

    public int getSocketTrafficClass() {
        return connectionParameters.getTrafficClass();
    }

    public void setSocketTrafficClass(int trafficClass) {
        connectionParameters.setTrafficClass(trafficClass);
    }

    public boolean getTcpNoDelay() {
        return connectionParameters.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        connectionParameters.setTcpNoDelay(tcpNoDelay);
    }

    public String getSshHostname() {
        return connectionParameters.getHost();
    }

    public void setSshHostname(String host) {
        connectionParameters.setHost(host);
    }

    public int getSshPort() {
        return connectionParameters.getPort();
    }

    public void setSshPort(int port) {
        connectionParameters.setPort(port);
    }

    public long getConnectionTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    public void setConnectionTimeout(long value) {
        // Accepts 0 through Integer.MAX_VALUE inclusive so the value still fits an int; for
        // example -1 or 3000000000 fail the assertion.
        Assert.inRangeInclusive(value, 0, Integer.MAX_VALUE, "Bad timeout value.");
        connectionParameters.setConnectionTimeout(value);
    }

    public long getReadingTimeout() {
        return connectionParameters.getSoTimeout();
    }

    public void setReadingTimeout(long value) {
        // Same range check as for the connection timeout, after which the value is stored as the
        // socket read timeout.
        Assert.inRangeInclusive(value, 0, Integer.MAX_VALUE, "Bad timeout value.");
        connectionParameters.setSoTimeout(value);
    }

    public String getProxyHost() {
        return connectionParameters.getProxyHost();
    }

    public void setProxyHost(String proxyHost) {
        connectionParameters.setProxyHost(proxyHost);
    }

    public int getProxyPort() {
        return connectionParameters.getProxyPort();
    }

    public void setProxyPort(int proxyPort) {
        connectionParameters.setProxyPort(proxyPort);
    }

    public String getProxyUserId() {
        return connectionParameters.getProxyUserId();
    }

    public void setProxyUserId(String proxyUserId) {
        connectionParameters.setProxyUserId(proxyUserId);
    }

    public String getProxyPassword() {
        return connectionParameters.getProxyPassword();
    }

    public void setProxyPassword(String proxyPassword) {
        connectionParameters.setProxyPassword(proxyPassword);
    }

    public String getProxyType() {
        return connectionParameters.getProxyType();
    }

    public void setProxyType(String proxyType) {
        connectionParameters.setProxyType(proxyType);
    }

    public User getUser() {
        return user;
    }

    /**
     * A new user replaces the old one as a whole, including any key pair loaded from privateKey;
     * the key file is not read again for it.
     */
    public void setUser(User user) {
        Assert.notNull(user);
        this.user = user;
    }

    public String getSshUsername() {
        return user.getName();
    }

    public void setSshUsername(String name) {
        user.setName(name);
    }

    public String getSshPassword() {
        return user.getPassword();
    }

    public void setSshPassword(String password) {
        user.setPassword(password);
    }

    public File getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(File privateKey) {
        // Uses the empty string as the passphrase.
        setPrivateKey(privateKey, "");
    }

    public void setPrivateKey(File privateKey, String filePassword) {
        // With a null file, initUserPrivateKey returns early, so the user's existing key pair
        // stays in place.
        this.privateKey = privateKey;
        privateKeyPassword = filePassword;
        initUserPrivateKey();
    }

    public void setPrivateKey(String serializedKeyData) {
        try {
            // Parses key text rather than a file, so the privateKey field is left untouched; any
            // parse failure is rethrown as IllegalArgumentException.
            user.setKeyPair(serializedKeyData, "");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setPrivateKey(String serializedKeyData, String password) {
        try {
            user.setKeyPair(serializedKeyData, password);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public KeyPair getKeyPair() {
        return user.getKeyPair();
    }

    public void setKeyPair(KeyPair keyPair) {
        // Sets the pair directly on the user without parsing, and privateKey is not changed.
        user.setKeyPair(keyPair);
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        Assert.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String toString() {
        return "SshParameters {" +
                "connectionParameters=" + connectionParameters +
                ", user=" + user +
                ", privateKey=" + privateKey +
                ", privateKeyPassword=" + (privateKeyPassword == null ? null : "'***'") +
                ", hostKeyVerifier=" + hostKeyVerifier +
                '}';
    }

    private void initUserPrivateKey() {
        // Without a key file the user's key pair is left as it is.
        if (privateKey == null) {
            return;
        }
        try {
            // Checked IO and format errors are wrapped in IllegalArgumentException, so the
            // constructors and setPrivateKey need no throws clause.
            user.setKeyPair(privateKey, privateKeyPassword);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

}
