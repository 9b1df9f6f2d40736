package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.transport.HostKeyVerifier;
import com.elrorio.util.Assert;

import java.net.InetAddress;

/**
 * <code>HostKeyFingerprintVerifier</code> is a {@link HostKeyVerifier}
 * implementation based on OpenSSH style host key fingerprints.
 */
public class HostKeyFingerprintVerifier implements HostKeyVerifier {

    private static final KeyFingerprintFormatter FORMATTER = new OpenSSHFingerprintFormatter();

    private SshHostKeys keys;
    private boolean newKeysAllowed;

    /**
     * Creates <code>HostKeyFingerprintVerifier</code> verifier.
     *
     * @param keys SSH host keys to be associated with this verifier
     * @param newKeysAllowed if new host keys could be associated with
     *      this verifier.
     *
     * @throws IllegalArgumentException (unchecked exception) if
     *      <code>keys</code> is <code>null</code>.
     */
    public HostKeyFingerprintVerifier(SshHostKeys keys, boolean newKeysAllowed) {
        Assert.notNull(keys);
        this.keys = (SshHostKeys)keys.clone();
        this.newKeysAllowed = newKeysAllowed;
    }

    /**
     * Gets SSH host keys.
     *
     * @return SSH host keys.
     */
    public SshHostKeys getKeys() {
        return (SshHostKeys)keys.clone();
    }

    /**
     * Shows if new host keys could be added to this verifier.
     *
     * @return <code>true</code> if new host keys could be added
     *      to this verifier.
     */
    public boolean isNewKeysAllowed() {
        return newKeysAllowed;
    }

    /**
     * Verifies server's public key.
     *
     * @param host host to be verified.
     * @param hostKey host's public key.
     *
     * @return <code>true</code> if host verification was completed
     *      successfully.
     *
     * @throws IllegalArgumentException (unchecked exception) if
     *      <code>host</code>, or <code>hostKey</code> parameter is
     *      <code>null</code>.
     */
    public boolean isValidKey(InetAddress host, byte[] hostKey) {
        Assert.notNull(host);
        Assert.notNull(hostKey);
        String fingerprint = FORMATTER.getFingerprint(hostKey);

        if (keys.containsKey(host, fingerprint)) {
            return true;
        }
        else if (newKeysAllowed) {
            keys.addKey(host, fingerprint);
            return true;
        }
        return false;
    }
}
