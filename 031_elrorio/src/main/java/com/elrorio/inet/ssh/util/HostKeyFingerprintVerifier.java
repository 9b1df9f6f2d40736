package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.net.InetAddress;
import java.security.PublicKey;

public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    private final SshHostKeys knownKeys;

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        super();
        Preconditions.checkNotNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    @Override
    public void assertKeyValid(InetAddress remoteAddress, PublicKey remotePublicKey) throws OperationException {
        try {
            if (!knownKeys.contains(remoteAddress, remotePublicKey)) {
                throw new InvalidHostKeyException(remoteAddress, remotePublicKey);
            }
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(knownKeys);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 38);
        }
        return cs;
    }

    // Restores an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 38;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    private static final String prefix = decode(toChars(""));
}
