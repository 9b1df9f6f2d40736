package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.transport.HostKeyVerifier;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.User;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * Overriding default parameters:
 * <UL>
 * <LI>host key verifier -
 *    {@link com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier}
 *    (with no host keys, and new key are allowed).
 * </UL>
 */
public class SshParameters implements Serializable {

    private static final int SSH_PORT = 22;
    private static final int DEFAULT_TIMEOUT = 30000;

    private ConnectionParameters connectionParameters;
    private User user;
    private File privateKey;
    private HostKeyVerifier hostKeyVerifier;

    /**
     * Creates <code>SshParameters</code> instance with specified SSH
     * parameters.
     *
     * @param sshHostname SSH host name.
     * @param sshPort SSH port.
     * @param sshUsername SSH user name.
     * @param sshPassword SSH password.
     * @param privateKey SSH private key file.
     * @param privateKeyPassphrase SSH private key passphrase.
     */
    public SshParameters(String sshHostname, int sshPort,
                         String sshUsername, String sshPassword, File privateKey,
                         String privateKeyPassphrase) {
        connectionParameters = new ConnectionParameters(sshHostname, sshPort);
        user = new User(sshUsername, sshPassword);
        if (privateKey != null) {
            setPrivateKey(privateKey, privateKeyPassphrase);
        }
        else {
            setPrivateKey(privateKey);
        }
        hostKeyVerifier = new HostKeyFingerprintVerifier(new SshHostKeys(), true);
        setConnectionTimeout(DEFAULT_TIMEOUT);
    }

    public SshParameters(String sshHostname,
                         int sshPort,
                         String sshUsername,
                         String privateKeyPassphrase,
                         File privateKey) {
        this(sshHostname, sshPort, sshUsername, "", privateKey, privateKeyPassphrase);

    }

    public SshParameters(String sshHostname,
                         String sshUsername,
                         String privateKeyPassphrase,
                         File privateKey) {
        this(sshHostname, SSH_PORT, sshUsername, privateKeyPassphrase, privateKey);
    }

    public SshParameters(String sshHostname,
                         int sshPort,
                         String sshUsername,
                         File privateKey) {
        this(sshHostname, sshPort, sshUsername, "", privateKey);
    }

    public SshParameters(String sshHostname,
                         String sshUsername,
                         File privateKey) {
        this(sshHostname, SSH_PORT, sshUsername, privateKey);
    }

    /**
     * Creates <code>SshParameters</code> instance with specified SSH
     * connection parameters.
     *
     * @param sshHostname SSH host name.
     * @param sshPort SSH port.
     * @param sshUsername SSH user name.
     * @param sshPassword SSH password.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername,
                         String sshPassword) {
        this(sshHostname, sshPort, sshUsername, sshPassword, null, "");
    }

    /**
     * Creates <code>SshParameters</code> instance with specified SSH
     * connection parameters.
     *
     * @param sshHostname SSH host name.
     * @param sshUsername SSH user name.
     * @param sshPassword SSH password.
     */
    public SshParameters(String sshHostname, String sshUsername,
                         String sshPassword) {
        this(sshHostname, SSH_PORT, sshUsername, sshPassword);
    }

    public SshParameters(SshParameters that) {
        connectionParameters = new ConnectionParameters(that.connectionParameters);
        user = new User(that.user);
        privateKey = that.privateKey;
        hostKeyVerifier = that.hostKeyVerifier;
    }

    /**
     * Gets SSH host name.
     *
     * @return SSH host name.
     */
    public String getSshHostname() {
        return connectionParameters.getHost();
    }

    /**
     * Gets SSH port.
     *
     * @return SSH port.
     */
    public int getSshPort() {
        return connectionParameters.getPort();
    }

    /**
     * Gets connection timeout.
     *
     * @return connection timeout (in milliseconds).
     */
    public int getConnectionTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    /**
     * Gets SSH server data waiting timeout.
     *
     * @return SSH server data waiting timeout (in milliseconds).
     */
    public int getReadingTimeout() {
        return connectionParameters.getSoTimeout();
    }

    /**
     * Gets SSH username.
     *
     * @return SSH username.
     */
    public String getSshUsername() {
        return user.getName();
    }

    /**
     * Gets SSH password.
     *
     * @return SSH password.
     */
    public String getSshPassword() {
        return user.getPassword();
    }

    public File getPrivateKey() {
        return privateKey;
    }

    public KeyPair getKeyPair() {
        return user.getKeyPair();
    }

    /**
     * Gets host key verifier.
     *
     * @return host key verifier.
     */
    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public ConnectionParameters getConnectionParameters() {
        return new ConnectionParameters(connectionParameters);
    }

    public User getUser() {
        return new User(user);
    }

    /**
     * Sets SSH host name.
     *
     * @param host SSH host name.
     */
    public void setSshHostname(String host) {
        connectionParameters.setHost(host);
    }

    /**
     * Sets SSH port.
     *
     * @param port SSH port.
     */
    public void setSshPort(int port) {
        connectionParameters.setPort(port);
    }

    /**
     * Sets connection timeout in milliseconds.
     *
     * @param timeout timeout.
     */
    public void setConnectionTimeout(int timeout) {
        connectionParameters.setConnectionTimeout(timeout);
    }

    /**
     * Sets timout for waiting SSH server data in milliseconds.
     *
     * @param timeout timeout.
     */
    public void setReadingTimeout(int timeout) {
        connectionParameters.setSoTimeout(timeout);
    }

    /**
     * Sets SSH username.
     *
     * @param name SSH username.
     */
    public void setSshUsername(String name) {
        user.setName(name);
    }

    /**
     * Sets SSH password.
     *
     * @param password SSH password.
     */
    public void setSshPassword(String password) {
        user.setPassword(password);
    }

    public void setPrivateKey(File privateKey) {
        this.privateKey = privateKey;
        if (this.privateKey != null) {
            try {
                user.setKeyPair(privateKey, getSshPassword());
            }
            catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
    }

    public void setPrivateKey(File privateKey, String filePassword) {
        this.privateKey = privateKey;
        try {
            user.setKeyPair(privateKey, filePassword);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public void setPrivateKey(KeyPair keyPair) {
        user.setKeyPair(keyPair);
    }

    /**
     * Sets host key verifier.
     *
     * @param hostKeyVerifier host key verifier.
     */
    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        Assert.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    /**
     * Sets enabled host keys.
     *
     * @param keys enabled host keys.
     * @param newKeysAllowed if new keys are allowed for the specified
     *      <code>keys</code>.
     */
    public void setHostKeys(SshHostKeys keys, boolean newKeysAllowed) {
        setHostKeyVerifier(
            new HostKeyFingerprintVerifier(keys, newKeysAllowed)
        );
    }
}
