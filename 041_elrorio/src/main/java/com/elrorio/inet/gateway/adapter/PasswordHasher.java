/*
 * Creates salted password hashes with a SecretKeyFactory key derivation and checks passwords
 * against them. hash draws a fresh 32-byte salt from SecureRandom, derives a key over 10,000
 * iterations and returns the Base64 of the salt followed by the key. verify reads the salt back
 * from a stored value and recomputes the hash. When the stored data is shorter than a salt, verify
 * uses a legacy hasher instead.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.Hashing;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHasher {
	private static final String ALGORITHM = decode("");
	private static final int SALT_LENGTH = 32;
	/**
	 * PBEKeySpec takes this as a length in bits, so 160 gives 20 derived bytes.
	 */
	private static final int KEY_LENGTH = 160;
	private static final int ITERATIONS = 10_000;

	/** Decodes an XOR-masked string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 68;
					break;
			}
			chars[j] = (char) (chars[j] ^ (32 ^ mask));
		}
		return new String(chars).intern();
	}

	public static String hash(String raw) throws Exception {
		byte[] salt = generateSalt();
		return deriveHash(raw, salt, KEY_LENGTH);
	}

	public static boolean verify(String raw, String actual) throws Exception {
		byte[] data = Base64Format.parseData(actual);
		if (data.length >= SALT_LENGTH) {
			byte[] salt = new byte[SALT_LENGTH];
			// The leading 32 bytes are the salt, matching the order in which deriveHash writes
			// salt and key.
			salt = ArrayUtils.copyInto(data, 0, salt);
			String expected = deriveHash(raw, salt, KEY_LENGTH);

			// Recomputes with 160 bits and with KEY_LENGTH / 8, which is 20 bits, so values stored
			// under either length match.
			return expected.equals(actual) || deriveHash(raw, salt, KEY_LENGTH / 8).equals(actual);
		} else {
			// Data this short cannot hold a salt, so it is compared byte for byte with the legacy
			// hash of the password's UTF-8 bytes.
			return deprecatedHashVerify(raw, data);
		}
	}

	private static boolean deprecatedHashVerify(String raw, byte[] actual) {
		return Arrays.equals(Hashing.legacyHasher().hash(raw.getBytes(StandardCharsets.UTF_8)), actual);
	}

	private static String deriveHash(String raw, byte[] salt, int keyLength) throws InvalidKeySpecException,
			NoSuchAlgorithmException,
			NoSuchProviderException,
			IOException {
		PBEKeySpec spec = new PBEKeySpec(raw.toCharArray(), salt, ITERATIONS, keyLength);
		// getInstance runs on every derivation, while ALGORITHM is resolved once when the class
		// loads.
		SecretKeyFactory skf = SecretKeyFactory.getInstance(ALGORITHM);
		byte[] derived = skf.generateSecret(spec).getEncoded();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		result.write(salt);
		result.write(derived);
		return Base64Format.formatData(result.getData());
	}

	private static byte[] generateSalt() {
		SecureRandom random = new SecureRandom();
		byte[] res = new byte[SALT_LENGTH];
		random.nextBytes(res);
		return res;
	}

	private PasswordHasher() {
    }
}
