/*
 * Rebuilds an RSA key pair from key-pair data that is already plaintext. The outer buffer holds
 * one length-prefixed blob, and inside it the exponents and modulus come as three mpints. Both
 * specs share the modulus n; the public spec takes e and the private spec takes d.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

	private static final String algorithm;
	
	static {
		
		algorithm = decodeString(prepareKey(""));
		
	}
	
	@Override
	protected String getAlgorithm() {
		return algorithm;
	}
	
	@Override
	protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
		
		boolean guard = SSHComFormat.loopGuard;
		DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
		// The numbers sit inside a nested length-prefixed string, so a second reader walks only
		// those bytes.
		DataReader keyReader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
		
		// The blob order is e, d, n, while the spec constructors take the modulus first, so the
		// arguments below are reordered.
		BigInteger e = keyReader.readMpint();
		BigInteger d = keyReader.readMpint();
		BigInteger n = keyReader.readMpint();
		
		// The private spec holds only n and d and carries no CRT parameters.
		KeyPairSpec spec = new KeyPairSpec(algorithm, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
		
		if (AbstractEvent.counter != 0) {
			SSHComFormat.loopGuard = !guard;
		}
		
		return spec;
		
	}
	
	// Decodes an obfuscated string constant
	private static char[] prepareKey(String key) {
		
		char[] data = key.toCharArray();
		
		if (data.length < 2) {
			data[0] ^= 0x1a;
		}
		
		return data;
		
	}
	
	/**
	 * Each char is XORed with one of five keys chosen by index mod 5, and the result is interned.
	 */
	private static String decodeString(char[] data) {		
		
		for (int i = 0, len = data.length; i < len; i++) {			
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 40 : (i % 5 == 1 ? 91 : (i % 5 == 2 ? 20 : (i % 5 == 3 ? 28 : 26)))));
		}
			
		return new String(data).intern();
		
	}
	
}
