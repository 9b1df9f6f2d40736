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
	public void assertKeyValid(InetAddress host, PublicKey key) throws OperationException {
		try {
			if (!knownKeys.contains(host, key)) {
				throw new InvalidHostKeyException(host, key);
			}
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
	}
	

    @Override
    public String toString() {
        return label + knownKeys + '}';
    }

    private static final String label;
    // decodes the obfuscated label text
    static {
        char[] strChars = "".toCharArray();
        for (int i = 0; i < strChars.length; ++i) {
            switch (i % 7) {
                case 0: strChars[i] = (char)(strChars[i] ^ (115 ^ 53)); break;
                case 1: strChars[i] = (char)(strChars[i] ^ (115 ^ 33)); break;
                case 2: strChars[i] = (char)(strChars[i] ^ (115 ^ 41)); break;
                case 3: strChars[i] = (char)(strChars[i] ^ (115 ^ 48)); break;
                case 4: strChars[i] = (char)(strChars[i] ^ (115 ^ 63)); break;
                case 5: strChars[i] = (char)(strChars[i] ^ (115 ^ 73)); break;
                default: strChars[i] = (char)(strChars[i] ^ (115 ^ 54)); break;
            }
        }
        label = new String(strChars).intern();
    }
}
