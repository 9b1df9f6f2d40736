package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.ArrayUtils;
import com.elrorio.Preconditions2;
import com.elrorio.StateDigest;
import com.elrorio.StreamDigest;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

	private final byte[] passphraseBytes;
	private final byte[] iv;

	public KeyFactory(String passphrase, byte[] iv) {

		Preconditions2.requireNonNull((Object) passphrase);
		Preconditions2.requireNonNull(iv);

		this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
		this.iv = iv.clone();
	}

	public String getPassphrase() {

		return new String(passphraseBytes, StandardCharsets.UTF_8);
	}

	public byte[] getIv() {

		return this.iv.clone();
	}

	@Override
	public Key createKey(String algorithm, int keySize) {

		Preconditions2.requireNonEmpty(algorithm);
		int i = Record.counterOffset();

		Preconditions2.checkGreater(keySize, 0L, messages[0]);

		if (messages[1].equalsIgnoreCase(algorithm)) {

			StreamDigest streamDigest = StateDigest.create();
			streamDigest.update(passphraseBytes);
			streamDigest.update(iv, 0, 8);
			byte[] as = ArrayUtils.copyRange(streamDigest.digest(), 0, keySize);

			return new SecretKeySpec(as, algorithm);
		} else {

			// Chains digests of passphrase and IV until enough key material is produced
			StreamDigest streamDigest = StateDigest.create();
			int digestLength = streamDigest.getDigestLength();
			byte[] extended_iv = new byte[roundUp(keySize, digestLength)];

			for (int i2 = 0; i2 <= extended_iv.length - digestLength;) {

				streamDigest.update(passphraseBytes);
				streamDigest.update(iv);

				byte[] as2 = streamDigest.digest();

				System.arraycopy(as2, 0, extended_iv, i2, as2.length);

				streamDigest.update(as2, 0, as2.length);

				i2 += digestLength;

				if (i != 0) {
					break;
				}
			}

			return new SecretKeySpec(extended_iv, 0, keySize, algorithm);
		}
	}

	@Override
	public byte[] createIv(int blockSize) {

		// Ensure the block size is positive
		Preconditions2.checkGreater(blockSize, 0L, messages[2]);

		// Create a new initialization vector of the specified block size
		byte[] newIV = new byte[blockSize];

		// Copy the existing IV to the new initialization vector
		System.arraycopy(iv, 0, newIV, 0, Math.min(newIV.length, iv.length));
		return newIV;
	}

	private int roundUp(int keySize, int defaultKeySize) {

		int decryptionBlockSize = (keySize > defaultKeySize) ? keySize : defaultKeySize;
		int extraSizeRequired = decryptionBlockSize % defaultKeySize;

		if (extraSizeRequired != 0) {
			decryptionBlockSize += (defaultKeySize - extraSizeRequired);
		}

		return decryptionBlockSize;
	}

	private static final String messages[];

	// Decodes the message table
	static {
		String temp[] = new String[3];
		int temp_i = 0;
		char len = '\r';
		String temp_s = "";
		int len_temp_s = "".length();
		byte magicbyte = 106;
		int i = -1;
		while (true) {
			i++;
			String as1[] = temp;
			int k = temp_i++;
			as1[k] = decode(magicbyte, toXorChars(temp_s.substring(i, i + len)));
			if ((i += len) >= len_temp_s) {
				break;
			}
			len = temp_s.charAt(i);
		}

		messages = temp;
	}

	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		if (i < 2) {
			ac[0] = (char) (ac[0] ^ 0x70);
		}
		return ac;
	}

	private static String decode(int i, char[] ac) {
		int len = ac.length;
		for (int i1 = 0; len > i1; i1++) {
			int j = 0;
			switch (i1 % 7) {
			case 0:
				j = 17;
				break;

			case 1:
				j = 73;
				break;

			case 2:
				j = 40;
				break;

			case 3:
				j = 119;
				break;

			case 4:
				j = 67;
				break;

			case 5:
				j = 101;
				break;

			default:
				j = 112;
				break;
			}
			ac[i1] = (char) (ac[i1] ^ (j ^ i));
		}

		return new String(ac).intern();
	}

}
