package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory$Entry {
	
	private final String name;
	private final String algorithm;
	private final String jceName;
	private final int keySize;
	private static final char separator = '/';
	private static final String keySizeError = xorToString(stringToChars(""));
	
	public CipherFactory$Entry(String _name, String _cipher, int _keySize) {
		Assert.isValidString(_name);
		Assert.isValidString(_cipher);
		Assert.greater(_keySize, 0L, keySizeError);
		name = _name;
		jceName = _cipher;
		keySize = _keySize;
		// the algorithm is the part of the JCE name before the first '/'
		final int i = jceName.indexOf('/');
		algorithm = ((i >= 0) ? jceName.substring(0, i) : jceName);
	}
	
	public String getName() {
		return name;
	}
	
	public String getAlgorithm() {
		return algorithm;
	}
	
	public String getJceName() {
		return jceName;
	}
	
	public int getKeySize() {
		return keySize;
	}
	
	public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		return Cipher.getInstance(jceName);
	}
	
	public Cipher createCipher(final IKeyFactory _kFactory, final int _mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
		InvalidKeyException {
		int count = KeyPairSpec.counter;
		final Cipher c = Cipher.getInstance(jceName);
		c.init(_mode, _kFactory.createKey(algorithm, keySize), new IvParameterSpec(_kFactory.createIv(c.getBlockSize())));
		if (AbstractEvent.tally != 0)
			KeyPairSpec.counter = ++count;
		return c;
	}
	
	private static char[] stringToChars(String s) {
		final char[] cc = s.toCharArray();
		if (cc.length < 2)
			cc[0] ^= 0x4B;
		return cc;
	}
	
	private static String xorToString(char[] cc) {
		for (int j = 0, l = cc.length; j < l; ++j) {
			cc[j] ^= (j % 5 == 4 ? 75 : (j % 5 == 3 ? 77 : (j % 5 == 2 ? 34 : (j % 5 == 1 ? 106 : 46))));
		}
		return new String(cc).intern();
	}
}
