/*
 * Hashes passwords with PBKDF2 through the JCE SecretKeyFactory. The stored form is the 32-byte
 * random salt followed by the derived key. verify reads the salt from the front of a stored hash
 * and derives again with the same iteration count, then compares.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Randoms;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2PasswordHasher {

	public static final int saltLength = 32;

	private static final int keyLength = 32;
	private static final int derivedKeyBits = 160;
	private static final int iterations = 10_000;
	private static final String algorithm = "";

	public static byte[] hash(String password) throws Exception {
		// 160 bits gives a 20-byte key, so a new hash is 52 bytes long: salt first, key after.
		return derive(password, randomSalt(), derivedKeyBits);
	}

	private static byte[] derive(String password, byte[] salt, int bits) throws Exception {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, bits);
		SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
		byte[] key = factory.generateSecret(spec).getEncoded();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		result.write(salt);
		result.write(key);
		return result.toByteArray();
	}

	public static boolean verify(String password, byte[] hash) throws Exception {
		// Copies the first saltLength bytes, which hash and derive always put first.
		byte[] salt = ByteArrays.copy(hash, 0, new byte[saltLength]);
		byte[] key = derive(password, salt, derivedKeyBits);
		// Here key holds salt plus derived bytes, so the comparison covers the stored salt and the
		// first derived bytes together, checked against the start of hash.
		if (ByteArrays.regionEquals(key, hash, key.length)) {
			return true;
		}

		// fall back to a 20-bit derived key
		key = derive(password, salt, 20);
		// Unlike the first check, this one also requires the stored hash to have exactly the
		// length just derived.
		return hash.length == key.length && ByteArrays.regionEquals(key, hash, key.length);
	}

	private static byte[] randomSalt() throws Exception {
		SecureRandom rand = Randoms.secureRandom();
		byte[] salt = new byte[saltLength];
		rand.nextBytes(salt);
		return salt;
	}

	private Pbkdf2PasswordHasher() {
	}

}
