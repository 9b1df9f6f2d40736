/*
 * Holds what is needed to open an SSH session: host, port, timeouts and proxy settings live in a
 * ConnectionParameters, while login name, password and loaded key pair live in a User. A
 * HostKeyVerifier decides which server keys are accepted. Every constructor except the copy
 * constructor funnels into the six-argument one, which fills in the port, a fresh fingerprint
 * verifier and the default connection timeout. Most accessors simply forward to the two held
 * objects, and the setPrivateKey variants parse key material into the User, turning any parse
 * failure into an IllegalArgumentException.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * Stores SSH parameters during interaction with different parts of production, using SSH protocol.
 */
public class SshParameters implements Serializable {

    /**
     * Used by the constructors that take no port argument; 22 is the standard SSH port.
     */
    private static final int DEFAULT_PORT = 22;
    /**
     * Applied by the main constructor through setConnectionTimeout; the copy constructor instead
     * carries over whatever timeout the source holds.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
    private ConnectionParameters connectionParameters;
    private User user;
    private File privateKey;
    private HostKeyVerifier hostKeyVerifier;

    /**
     * With a key file, the file is parsed using keyPassword as its passphrase; without one,
     * setPrivateKey(null) only stores null and loads nothing. A parse failure surfaces from the
     * constructor as IllegalArgumentException.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword,
                         File privateKey, String keyPassword) {
        connectionParameters = new ConnectionParameters(sshHostname, sshPort);
        user = new User(sshUsername, sshPassword);
        if (privateKey != null) {
            setPrivateKey(privateKey, keyPassword);
        } else {
            setPrivateKey(privateKey);
        }
        // Defaults to fingerprint checking against a new SshHostKeys with autoAdd set to true, the
        // same pairing setHostKeys(hostKeys, true) would build.
        hostKeyVerifier = new HostKeyFingerprintVerifier(new SshHostKeys(), true);
        setConnectionTimeout(DEFAULT_CONNECTION_TIMEOUT);
    }

    /**
     * The password argument is used as the key passphrase and the login password becomes empty:
     * (host, 22, "user", "secret", key) logs in with password "" and decrypts the key with
     * "secret".
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, File privateKey) {
        this(sshHostname, sshPort, sshUsername, "", privateKey, sshPassword);
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword, File privateKey) {
        this(sshHostname, DEFAULT_PORT, sshUsername, sshPassword, privateKey);
    }

    /**
     * Key-only login: the login password and the passphrase both end up empty.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, File privateKey) {
        this(sshHostname, sshPort, sshUsername, "", privateKey);
    }

    public SshParameters(String sshHostname, String sshUsername, File privateKey) {
        this(sshHostname, DEFAULT_PORT, sshUsername, privateKey);
    }


    /**
     * Password-only login: no key file is passed, so no key pair is loaded.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword) {
        this(sshHostname, sshPort, sshUsername, sshPassword, null, "");
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword) {
        this(sshHostname, DEFAULT_PORT, sshUsername, sshPassword);
    }

    /**
     * Host settings and user are rebuilt through their copy constructors, but the File and the
     * verifier are assigned by reference, so both objects keep using the same verifier instance.
     */
    public SshParameters(SshParameters parameters) {
        connectionParameters = new ConnectionParameters(parameters.connectionParameters);
        user = new User(parameters.user);
        privateKey = parameters.privateKey;
        hostKeyVerifier = parameters.hostKeyVerifier;
    }

    public String getSshHostname() {
        return connectionParameters.getHost();
    }

    public int getSshPort() {
        return connectionParameters.getPort();
    }

    public int getConnectionTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    public int getReadingTimeout() {
        return connectionParameters.getSoTimeout();
    }

    public String getSshUsername() {
        return user.getName();
    }

    public String getSshPassword() {
        return user.getPassword();
    }

    public File getPrivateKey() {
        return privateKey;
    }

    public KeyPair getKeyPair() {
        return user.getKeyPair();
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    /**
     * Returns a new ConnectionParameters built from the held one rather than the held instance;
     * settings are changed through this class's setters instead.
     */
    public ConnectionParameters getConnectionParameters() {
        return new ConnectionParameters(connectionParameters);
    }

    /**
     * Likewise returns a new User built from the held one, not the held instance.
     */
    public User getUser() {
        return new User(user);
    }

    public void setSshHostname(String sshHostname) {
        connectionParameters.setHost(sshHostname);
    }

    public void setSshPort(int sshPort) {
        connectionParameters.setPort(sshPort);
    }

    public void setConnectionTimeout(int connectionTimeout) {
        connectionParameters.setConnectionTimeout(connectionTimeout);
    }

    public void setReadingTimeout(int readingTimeout) {
        connectionParameters.setSoTimeout(readingTimeout);
    }

    public void setSshUsername(String sshUsername) {
        user.setName(sshUsername);
    }

    public void setSshPassword(String sshPassword) {
        user.setPassword(sshPassword);
    }

    /**
     * A null file stores null and leaves any key pair already on the user untouched; a non-null
     * file is loaded with an empty passphrase.
     */
    public void setPrivateKey(File privateKey) {
        this.privateKey = privateKey;
        if (this.privateKey != null) {
            try {
                user.setKeyPair(privateKey, "");
            } catch (Exception ex) {
                throw new IllegalArgumentException(ex.getMessage());
            }
        }
    }

    /**
     * Only the exception message is carried into the IllegalArgumentException, not the original
     * exception as cause.
     */
    public void setPrivateKey(File privateKey, String key) {
        try {
            user.setKeyPair(privateKey, key);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Takes the key content itself rather than a file; null is ignored and nothing is loaded.
     */
    public void setPrivateKey(String privateKey) {
        if (privateKey != null) {
            try {
                user.setKeyPair(privateKey, "");
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
    }

    public void setPrivateKey(String privateKey, String passPhrase) {
        try {
            user.setKeyPair(privateKey, passPhrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * An already built KeyPair needs no parsing, so no exception wrapping happens here.
     */
    public void setPrivateKey(KeyPair privateKey) {
        user.setKeyPair(privateKey);
    }

    /**
     * Null is rejected up front, so a verifier is always held once this returns.
     */
    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        Assert.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public void setHostKeys(SshHostKeys hostKeys, boolean autoAdd) {
        setHostKeyVerifier(new HostKeyFingerprintVerifier(hostKeys, autoAdd));
    }


    /**
     * These proxy accessors keep no state of their own; they read and write the same
     * ConnectionParameters that holds the host and port.
     */
    public String getProxyHost() {
        return connectionParameters.getProxyHost();
    }

    public void setProxyHost(String id) {
        connectionParameters.setProxyHost(id);
    }

    public String getProxyPassword() {
        return connectionParameters.getProxyPassword();
    }

    public void setProxyPassword(String pass) {
        connectionParameters.setProxyPassword(pass);
    }

    public int getProxyPort() {
        return connectionParameters.getProxyPort();
    }

    public void setProxyPort(int prt) {
        connectionParameters.setProxyPort(prt);
    }

    public String getProxyType() {
        return connectionParameters.getProxyType();
    }

    public void setProxyType(String id) {
        connectionParameters.setProxyType(id);
    }

    public String getProxyUserId() {
        return connectionParameters.getProxyUserId();
    }

    public void setProxyUserId(String id) {
        connectionParameters.setProxyUserId(id);
    }
}
