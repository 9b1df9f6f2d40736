/*
 * Wraps a javax.crypto.Cipher that is set up once with a key and IV in encrypt or decrypt mode and
 * then used as a stream. Each process call passes its slice through update, so cipher state
 * carries over from one call to the next. The two static factories are the only way to build one,
 * and any setup failure becomes an IllegalArgumentException that keeps only the message text.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.util.StringTools;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class JceCipher implements Cipher {
	private static final char SEPARATOR = '/';
	private final javax.crypto.Cipher cipher;

	public static Cipher createEncipher(String jceType, String provider, byte[] key, byte[] iv) {
		return new JceCipher(jceType, provider, key, iv, javax.crypto.Cipher.ENCRYPT_MODE);
	}

	public static Cipher createDecipher(String jceType, String provider, byte[] key, byte[] iv) {
		return new JceCipher(jceType, provider, key, iv, javax.crypto.Cipher.DECRYPT_MODE);
	}

	private JceCipher(String jceType, String provider, byte[] key, byte[] iv, int cipherMode) {
		try {
			// If StringTools does not accept the provider string as valid, the default provider
			// lookup is used.
			cipher = StringTools.isValidString(provider) ? javax.crypto.Cipher.getInstance(jceType, provider)
					: javax.crypto.Cipher.getInstance(jceType);
			// the key spec takes the bare algorithm name, without mode and padding
			String algorithm = cipher.getAlgorithm();
			// For example "AES/CTR/NoPadding" gives "AES"; a name with no slash, or one starting
			// with a slash, is kept whole.
			int index = algorithm.indexOf(SEPARATOR);
			if (index > 0) {
				algorithm = algorithm.substring(0, index);
			}
			SecretKey secretKey = new SecretKeySpec(key, algorithm);
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			cipher.init(cipherMode, secretKey, paramSpec);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public int getBlockLength() {
		return cipher.getBlockSize();
	}

	public void process(byte[] src, int srcOffset, int length, byte[] dst, int dstOffset) {
		try {
			// Output goes into dst from dstOffset, and dst must have room for it; checked failures
			// are rethrown unchecked.
			cipher.update(src, srcOffset, length, dst, dstOffset);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
