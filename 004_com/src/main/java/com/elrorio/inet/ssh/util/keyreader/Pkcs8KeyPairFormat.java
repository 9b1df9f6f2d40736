/*
 * Reads a PEM-encoded key pair from an in-memory byte array by delegating to KeyPairReader.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.ByteArrayStreamSource;
import com.elrorio.KeyPairReader;
import com.elrorio.KeyPairSerializer;
import com.elrorio.PemKeyPairSerializer;

import java.security.KeyPair;

public class Pkcs8KeyPairFormat implements KeyPairFormat {

	@Override
	public KeyPair restoreKeyPair(byte[] content, String password) throws FormatException {
		try {
			return KeyPairReader.readKeyPair(new ByteArrayStreamSource(content),
					PemKeyPairSerializer.withNullProvider(), KeyPairSerializer.forNoProvider());
		} catch (Exception e) {
			// Every failure from reading or parsing is wrapped in FormatException, so callers
			// handle a single exception type.
			throw new FormatException(e);
		}
	}
}
