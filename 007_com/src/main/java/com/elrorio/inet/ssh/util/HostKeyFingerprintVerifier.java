package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.net.InetAddress;
import java.security.PublicKey;

public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    private final SshHostKeys knownKeys;

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Parameters.assertNotNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    @Override
    public void assertKeyValid(InetAddress address, PublicKey key) throws OperationException {

        try {
            if (!knownKeys.contains(address, key)) {
                throw new InvalidHostKeyException(address, key);
            }
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public String toString() {
        return prefix + knownKeys + '}';
    }

    private static final String prefix;
    static {
        // decodes the literal by xor-ing each char with a rotating mask
        char[] chars = "".toCharArray();
        int[] mask = {28, 2, 83, 87, 100, 79, 95};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (64 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        prefix = new String(chars).intern();
    }
}
