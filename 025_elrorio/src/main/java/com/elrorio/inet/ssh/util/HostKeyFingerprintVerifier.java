package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.security.PublicKey;

/**
 * Verifies a host's key by checking against a map of known keys.
 *
 */
public class HostKeyFingerprintVerifier implements HostKeyVerificationService {
    private final SshHostKeys knownKeys;

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Parameters.assertNotNull(knownKeys);

        this.knownKeys = knownKeys;
    }

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    /**
     * Verify a host's key by checking against a map of known keys.
     *
     * @param host   host the key originated from.
     * @param key    the public key the host has sent to be validated.
     * @throws OperationException          if the key is not found or verification fails unexpectedly.
     */
    @Override
    public void assertKeyValid(InetAddress host, PublicKey key) throws OperationException {
        try {
            boolean found = knownKeys.contains(host, key);
            if (!found) {
                throw new InvalidHostKeyException(host, key);
            }
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return prefix + knownKeys + '}';
    }

    private static final String prefix;

    // Decodes the obfuscated toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 30 ^ mask(i);
        }
        prefix = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 52;
            case 1:
                return 74;
            case 2:
                return 82;
            case 3:
                return 102;
            case 4:
                return 56;
            case 5:
                return 48;
            default:
                return 22;
        }
    }
}
