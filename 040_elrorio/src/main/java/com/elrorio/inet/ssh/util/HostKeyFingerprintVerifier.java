package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Checks;

import java.net.InetAddress;
import java.security.PublicKey;

public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    private final SshHostKeys knownKeys;
    private static final String toStringPrefix;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (113 ^ mask));
        }
        toStringPrefix = new String(chars).intern();
    }

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Checks.notNull(knownKeys);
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
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return toStringPrefix
                + knownKeys
                + '}';
    }
}
