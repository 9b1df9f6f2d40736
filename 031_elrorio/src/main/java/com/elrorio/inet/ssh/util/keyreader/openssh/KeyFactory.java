package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.ArrayUtil;
import com.elrorio.Digest;
import com.elrorio.Digests;
import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * Generator for keys used to encrypt/decrypt private key.
 * <p/>
 * Keys are derived using passphrase and IV.
 *
 */
public class KeyFactory implements IKeyFactory {

	// count of IV octets used for the single-step key
	private static final int IV_SIZE = 8;
	private static final String[] names = {
			xorDecode(toCharsXor("")),
			xorDecode(toCharsXor(""))
	};

	private final byte[] passphraseBytes;
	private final byte[] ivBytes;

	/**
	 * Standard constructor.
	 * <p/>
	 * IV is copied.
	 *
	 * @param passphrase passphrase (not {@code null}).
	 * @param iv         IV (not {@code null}).
	 */
	public KeyFactory(String passphrase, byte[] iv) {
		Preconditions2.checkNotNull(passphrase);
		Preconditions2.checkNotNull(iv);

		this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
		this.ivBytes         = iv.clone();
	}

	/**
	 * Gets passphrase.
	 *
	 * @return passphrase.
	 */
	public String getPassphrase() {
		return new String(passphraseBytes, StandardCharsets.UTF_8);
	}

	/**
	 * Gets copy of IV.
	 *
	 * @return IV.
	 */
	public byte[] getIv() {
		return ivBytes.clone();
	}

	/**
	 * Creates key for specified algorithm of specified length.
	 *
	 * @param algorithm (not {@code null}, not empty).
	 * @param length    length of key, above 0.
	 * @return key for algorithm and length.
	 */
	@Override
	public Key createKey(String algorithm, int length) {
		int flag = Record.flag;
		Preconditions2.checkNotEmpty(algorithm);
		Preconditions2.checkGreater(length, 0L, names[1]);

		if (names[0].equalsIgnoreCase(algorithm)) {
			byte[] keyBytes;
			Digest md = Digests.createDigest();

			md.update(passphraseBytes);
			md.update(ivBytes, 0, IV_SIZE);
			keyBytes = ArrayUtil.subarray(md.digest(), 0, length);

			return new SecretKeySpec(keyBytes, algorithm);
		}

		Digest lHash = Digests.createDigest();
		int shift = lHash.getLength();

		int bytesNeed = roundUpToMultiple(length, shift);

		byte[] block  = new byte[bytesNeed];
		int borrow = 0;
		while (borrow <= bytesNeed - shift) {
			lHash.update(passphraseBytes);
			lHash.update( ivBytes);

			byte[] lStepXor = lHash.digest();
			System.arraycopy(lStepXor, 0, block, borrow, lStepXor.length);
			lHash.update(lStepXor, 0, lStepXor.length);

			borrow += shift;
			if (flag != 0) {
				break;
			}
		}

		return new SecretKeySpec(block, 0, length, algorithm);
	}

	/**
	 * Creates instance of IV with specified length.
	 * <p/>
	 * The stored IV is truncated or padded with zeros to the requested length.
	 *
	 * @param length length of IV, above 0.
	 * @return IV of specified length.
	 */
	@Override
	public byte[] createIv(int length) {
		Preconditions2.checkGreater(length, 0L, names[1]);

		byte[] iv = new byte[length];
		int intersection = Math.min(iv.length, ivBytes.length);

		System.arraycopy(ivBytes, 0, iv, 0, intersection);
		return iv;
	}

	private int roundUpToMultiple(int needLength, int multi) {   // buffer size: at least one block, rounded up to whole blocks
		if (needLength <= multi) {
			needLength = multi;
		}
		int mod = needLength % multi;
		if (mod != 0) {
			needLength += multi - mod;
		}
		return needLength;
	}


		/*-----------------------------------------------------------------------
		 *   Wrapper for some encoded strings
		 *-----------------------------------------------------------------------*/
	  private static char[] toCharsXor(String source) {
    char[] data = source.toCharArray();
    if (data.length < 2) data[0] ^= 110;
    return data;
  }

  private static String xorDecode(char[] data) {
    int seed = 122;
    for (int i = 0, l = data.length; i < l; i++) {
      switch (i % 5 ) {
        case 0: seed = 122; break;
        case 1: seed = 112; break;
        case 2: seed = 36; break;
        case 3: seed = 86; break;
        default: seed = 110;
      }
      data[i] = (char) (data[i] ^ seed);
    }
    return new String(data).intern(); 
  }


}
