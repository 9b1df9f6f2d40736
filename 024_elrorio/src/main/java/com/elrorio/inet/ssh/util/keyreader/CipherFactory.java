package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class CipherFactory {

	private static CipherFactory globalInstance;
	private final HashMap entries = new HashMap();
    private static final String[] messages =
        { xorToString(stringToChars("")), xorToString(stringToChars("")) };

	public static synchronized CipherFactory getGlobalInstance() {
		if (globalInstance == null) {
			globalInstance = new CipherFactory();
		}
		return globalInstance;
	}

	public CipherFactory()
	{
	}

	public CipherFactory(CipherFactory _cFactory)
	{
		Assert.notNull(_cFactory);

		entries.putAll(_cFactory.entries);
	}

	public void add(String _name, String _chiper, int _keySize)
	{
		Assert.isTrue(!contains(_name), messages[1]);
		entries.put(_name.toUpperCase(), new CipherFactory$Entry(_name, _chiper, _keySize));
	}

	public void remove(String _name)
	{
		Assert.isTrue(contains(_name), messages[0]);
		entries.remove(_name.toUpperCase());
	}

	public void clear()
	{
		entries.clear();
	}

	public boolean contains(String _name)
	{
		return entries.containsKey(_name.toUpperCase());
	}

	public Cipher createCipher(String _name)
		throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		return getEntry(_name).createCipher();
	}

	public Cipher createEncipher(String _name, IKeyFactory _kFactory)
		throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException
	{
		return getEntry(_name).createCipher(_kFactory, Cipher.ENCRYPT_MODE);
	}

	public Cipher createDecipher(String _name, IKeyFactory _kFactory)
		throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException
	{
		return getEntry(_name).createCipher(_kFactory, Cipher.DECRYPT_MODE);
	}

	public String getAlgorithm(String _name)
	{
		return getEntry(_name).getAlgorithm();
	}

	public int getKeySize(String _name)
	{
		return getEntry(_name).getKeySize();
	}

	private CipherFactory$Entry getEntry(String _name)
	{
		Assert.isTrue(contains(_name), messages[0]);
		return (CipherFactory$Entry)entries.get(_name.toUpperCase());
	}
	
	private static String xorToString(char[] cc) {
        for (int j = 0, l = cc.length; j < l; j++) {
            cc[j] ^= j % 5 == 4 ? 'r' : j % 5 == 3 ? 0x0D : j %5 == 2 ? 0x2D : j % 5 == 1 ? 'p' : 'y';
        }
        return new String(cc).intern();
	}
	
	private static char[] stringToChars(String s) {
		char[] cc = s.toCharArray();
		if (cc.length < 2) {
			cc[0] ^= 0x72;
		}
		return cc;
	}
}
