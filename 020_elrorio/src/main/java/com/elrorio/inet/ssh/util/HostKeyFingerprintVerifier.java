package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.FtpEventListener;

import java.net.InetAddress;
import java.security.PublicKey;

public class HostKeyFingerprintVerifier implements HostKeyVerificationService {

    private final SshHostKeys knownKeys;

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        FtpEventListener.checkNotNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    @Override
    public void assertKeyValid(InetAddress address, PublicKey publicKey) throws OperationException {
        try {
            if (!knownKeys.contains(address, publicKey))
                throw new InvalidHostKeyException(address, publicKey);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public String toString() {
        return toStringPrefix + this.knownKeys + '}';
    }

    private static final String toStringPrefix;

    // Decodes the obfuscated string.
    static {
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (40 ^ mask));
        }
        toStringPrefix = new String(chars).intern();
    }
}
