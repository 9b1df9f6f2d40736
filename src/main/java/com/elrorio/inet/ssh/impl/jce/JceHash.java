/*
 * Adapts a java.security.MessageDigest of the named algorithm to the Hash interface, and each
 * method passes straight through to the digest. A null provider selects the default lookup, and a
 * lookup failure becomes an IllegalArgumentException with the original message.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Hash;

import java.security.MessageDigest;

public class JceHash implements Hash {
	private final MessageDigest hash;

	public JceHash(String type, String provider) {
		try {
			hash = provider != null ? MessageDigest.getInstance(type, provider) :
					MessageDigest.getInstance(type);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public int getLength() {
		return hash.getDigestLength();
	}

	public void update(byte value) {
		hash.update(value);
	}

	public void update(byte[] value) {
		hash.update(value);
	}

	public void update(byte[] value, int offset, int length) {
		hash.update(value, offset, length);
	}

	public byte[] digest() {
		return hash.digest();
	}

	public void reset() {
		hash.reset();
	}
}
