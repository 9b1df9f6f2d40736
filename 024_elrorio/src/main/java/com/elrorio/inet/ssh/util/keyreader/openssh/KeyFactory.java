package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
	
	private final byte[] passphraseBytes;
	private final byte[] iv;
	private static final int blockSize = 16;
	private static final String digestAlgorithm = xorToString(stringToChars(""));
	private static final String charsetName = xorToString(stringToChars(""));
	private static final String errorMessage = xorToString(stringToChars(""));
	
	public KeyFactory(final String _passphrase, final byte[] _iv) {
		Assert.notNull(_passphrase);
		Assert.notNull(_iv);
		try {
			passphraseBytes = _passphrase.getBytes(KeyFactory.charsetName);
			iv = _iv.clone();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public String getPassphrase() {
		try {
			return new String(passphraseBytes, KeyFactory.charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public byte[] getIv() {
		return iv.clone();
	}
	
	public Key createKey(final String _algorithm, final int _keySize) throws NoSuchAlgorithmException {
		final boolean abort = OpenSSHFormat.abortLoops;
		Assert.isValidString(_algorithm);
		Assert.greater(_keySize, 0L, KeyFactory.errorMessage);
		final byte[] key = new byte[roundToBlock(_keySize)];
		final MessageDigest md = MessageDigest.getInstance(KeyFactory.digestAlgorithm);
		// each block is the digest of the previous block, the passphrase and the IV
		for (int i = 0; i <= key.length - 16; i += 16) {
			md.update(passphraseBytes);
			md.update(iv);
			final byte[] md_data = md.digest();
			System.arraycopy(md_data, 0, key, i, md_data.length);
			md.update(md_data, 0, md_data.length);
			if (abort)
				break;
		}
		return new SecretKeySpec(key, 0, _keySize, _algorithm);
	}
	
	public byte[] createIv(final int _size) {
		Assert.greater(_size, 0L, KeyFactory.errorMessage);
		final byte[] result = new byte[_size];
		int i = result.length;
		if (iv.length < i)
			i = iv.length;
		System.arraycopy(iv, 0, result, 0, i);
		return result;
	}
	
	private int roundToBlock(int _value) {
		int v = (_value > 16) ? _value : 16;
		final int m = v % 16;
		if (m != 0)
			v += (16 - m);
		return v;
	}
	
	private static String xorToString(char[] cc) {
		for (int j = 0, l = cc.length; j < l; ++j) {
			cc[j] ^= (j % 5 == 4 ? 25 : (j % 5 == 3 ? 6 : (j % 5 == 2 ? 63 : (j % 5 == 1 ? 37 : 88))));
		}
		return new String(cc).intern();
	}
	
	private static char[] stringToChars(String s) {
		final char[] cc = s.toCharArray();
		if (cc.length < 2)
			cc[0] ^= 0x19;
		return cc;
	}
}
