/*
 * Rebuilds a DSA key pair from a record whose key-pair data is already plaintext. The outer buffer
 * holds one length-prefixed blob, and the blob holds a run of mpints read in a fixed order. The
 * public and private specs share p, q and g; y goes to the public half and x to the private half.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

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
		// those bytes and cannot run into whatever follows the blob.
		DataReader keyReader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
		
		keyReader.readMpint();		// leading value is skipped
		// The blob order is p, g, q, y, x, but the spec constructors take (y or x, p, q, g), so
		// the arguments below are reordered to match.
		BigInteger p = keyReader.readMpint();
		BigInteger g = keyReader.readMpint();
		BigInteger q = keyReader.readMpint();
		BigInteger y = keyReader.readMpint();
		BigInteger x = keyReader.readMpint();
		
		KeyPairSpec spec = new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
		
		if (guard) {
			AbstractEvent.counter++;
		}
		
		return spec;
		
	}
	
	// Decodes an obfuscated string constant
	private static char[] prepareKey(String key) {
		
		char[] data = key.toCharArray();
		
		if (data.length < 2) {
			data[0] ^= 0x4c;
		}
		
		return data;
		
	}
	
	/**
	 * Each char is XORed with one of five keys, picked by index mod 5, so index 5 reuses the key
	 * of index 0; the result is interned so equal constants share one instance.
	 */
	private static String decodeString(char[] data) {		
		
		for (int i = 0, len = data.length; i < len; i++) {			
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 4 : (i % 5 == 1 ? 67 : (i % 5 == 2 ? 105 : (i % 5 == 3 ? 123 : 76)))));
		}
			
		return new String(data).intern();
		
	}
	
}
