/*
 * Checks a server's host key by turning the raw key bytes into a fingerprint with the formatter
 * and asking the known-key store whether that fingerprint is listed for the host. A miss ends in a
 * VerificationException that carries no message.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.net.InetAddress;

public class HostKeyFingerprintVerifier implements HostKeyVerifier {

    private final KeyFingerprintFormatter formatter;
    private final SshHostKeys knownKeys;

    public HostKeyFingerprintVerifier(KeyFingerprintFormatter formatter, SshHostKeys knownKeys) {
        Assert.notNull(formatter);
        this.formatter = formatter;
        Assert.notNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    /**
     * Uses the MD5, colon-separated hex fingerprint style of OpenSSHFingerprintFormatter.
     */
    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        this(new OpenSSHFingerprintFormatter(), knownKeys);
    }

    public void verify(InetAddress host, byte[] hostKey) throws VerificationException {
        String fingerprint = formatter.format(hostKey);
        // The store is queried with the formatted string, so its entries must be in the same
        // fingerprint style as the formatter's output.
        if (!knownKeys.isKnownKey(host, fingerprint)) {
            throw new VerificationException();
        }
    }

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    public String toString() {
        return "HostKeyFingerprintVerifier {" +
                "formatter=" + formatter +
                ", knownKeys=" + knownKeys +
                '}';
    }

}
