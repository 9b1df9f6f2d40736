package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.net.InetAddress;
import java.security.PublicKey;

/**
 * <p>A host key verifier implementation that compares server host keys against a predefined set of known keys.<p>
 * <p>
 * This verifier validates SSH server identity by matching the server's host key fingerprint
 * against a known keys.
 * When a connection is established, the host key presented by the server is checked against
 * the provided {@link SshHostKeys} instance. If the key is found, the connection proceeds;
 * otherwise, it is rejected.
 * </p>
 */
public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    private final SshHostKeys knownKeys;
    private static final String TO_STRING_PREFIX = decodeString(124, decodeChars(""));

    /**
     * Constructs a new {@code HostKeyFingerprintVerifier} with the provided known keys.
     *
     * @param knownKeys the {@link SshHostKeys} containing trusted host keys
     */
    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Preconditions.requireNonNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    /**
     * Returns the trusted host keys used by this verifier for host key validation.
     *
     * @return the trusted {@link SshHostKeys} instance
     */
    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    /**
     * Validates the given host key against the known keys.
     * <p>
     * This method checks whether the provided public key exists within the {@code knownKeys} store
     * for the specified host address. If the key is not found, an {@link InvalidHostKeyException}
     * is thrown to indicate a host key verification failure.
     * </p>
     *
     * @param address   the host address being validated
     * @param publicKey the public key presented by the server
     * @throws OperationException if the key validation fails or the operation cannot be completed
     */
    @Override
    public void assertKeyValid(InetAddress address, PublicKey publicKey) throws OperationException {
        try {
            if (!knownKeys.contains(address, publicKey)) {
                throw new InvalidHostKeyException(address, publicKey);
            }
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + knownKeys + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * Restores a string literal that is stored in encoded form.
     */
    private static String decodeString(int mask, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 83;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
        }
        return new String(chars).intern();
    }
}
