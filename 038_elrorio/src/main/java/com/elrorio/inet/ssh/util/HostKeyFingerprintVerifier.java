package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.security.PublicKey;

public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    // Fields =========================================================================================================

    private static final String prefix;

    private final SshHostKeys knownKeys;

    // Constructors ===================================================================================================

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Parameters.assertNotNull(knownKeys);

        this.knownKeys = knownKeys;
    }

    // Public =========================================================================================================

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    @Override
    public void assertKeyValid(InetAddress host, PublicKey key) throws OperationException {
        try {
            if (!knownKeys.contains(host, key)) throw new InvalidHostKeyException(host, key);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return prefix + knownKeys + '}';
    }

    // Decodes the masked toString prefix
    static {
        int[] masks = {119, 36, 109, 15, 44, 41, 94};
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (109 ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        prefix = new String(chars).intern();
    }
}
