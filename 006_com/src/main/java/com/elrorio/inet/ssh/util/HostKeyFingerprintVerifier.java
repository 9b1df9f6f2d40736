package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.security.PublicKey;

/**
 * Default implementation of {@link HostKeyVerificationService} that validates
 * remote-host keys against the keys and fingerprints stored in an {@link SshHostKeys}
 * instance.
 */
public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    private final SshHostKeys knownKeys;

    /**
     * Creates a verifier that accepts a host key only if it or its fingerprint
     * appears in <code>knownKeys</code>.
     *
     * @param knownKeys set of trusted host keys; must not be <code>null</code>
     */
    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Parameters.assertNotNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    /**
     * Returns the set of trusted host keys used for validation.
     *
     * @return trusted key store
     */
    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    /**
     * {@inheritDoc}
     *
     * <p>This implementation performs a lookup of <code>(host, key)</code> in
     * {@link #getKnownKeys()} and throws {@link InvalidHostKeyException} when
     * no matching entry is found.
     */
    @Override
    public void assertKeyValid(InetAddress host, PublicKey key) throws OperationException {
        try {
            boolean trusted  = knownKeys.contains(host, key);
            if (!trusted) {
                throw new InvalidHostKeyException(host, key);
            }
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }

    }

    @Override
    public String toString() {
        return label +
                knownKeys +
                '}';
    }
    private static final String label = decode("", 109);

    // Reverses the XOR masking applied to the embedded text.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
