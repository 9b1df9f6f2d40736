/*
 * Keeps a registry of named cipher entries and builds javax.crypto Cipher objects from them, with
 * names matched case-insensitively by upper-casing them as map keys. Callers register names with
 * add; every lookup then goes through findEntry, which rejects unknown names before createCipher,
 * createEncipher, createDecipher, getAlgorithm or getKeySize use the entry. A shared, lazily
 * created instance comes from getGlobalInstance, and the copy constructor starts a new factory
 * from another one's entries. Entry derives the key algorithm from the JCE transformation and,
 * when given a key factory, initialises the cipher with a key and an IV sized to the cipher's
 * block.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.Preconditions;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {

	private static CipherFactory globalInstance;
	private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

	/**
	 * Synchronized so that callers racing on the first call all receive the same instance; it
	 * starts with no entries, because the no-argument constructor registers none.
	 */
	public static synchronized CipherFactory getGlobalInstance() {
		if (globalInstance == null) {
			globalInstance = new CipherFactory();
		}
		return globalInstance;
	}

	/**
	 * Maps the upper-cased cipher name to its Entry; the Entry itself keeps the name in the case
	 * the caller passed to add.
	 */
	private final HashMap entries = new HashMap();

	public CipherFactory() {
	}

	public CipherFactory(CipherFactory that) {
		Preconditions.requireNonNull(that);
		// The Entry objects are shared with the other factory rather than duplicated; their fields
		// are final, so only the two maps are independent.
		this.entries.putAll(that.entries);
	}

	public void add(String cipherName, String jceName, int keySize) {
		// Duplicates are detected case-insensitively: adding "aes128-cbc" after "AES128-CBC" fails
		// the argument check.
		Preconditions.checkArgument(!contains(cipherName), strings[1]);
		entries.put(cipherName.toUpperCase(), new Entry(cipherName, jceName, keySize));
	}

	public void remove(String cipherName) {
		Preconditions.checkArgument(contains(cipherName), strings[0]);
		entries.remove(cipherName.toUpperCase());
	}

	public void clear() {
		entries.clear();
	}

	public boolean contains(String cipherName) {
		return entries.containsKey(cipherName.toUpperCase());
	}

	/**
	 * The returned cipher is not initialised; use createEncipher or createDecipher to get one with
	 * a key and IV.
	 */
	public Cipher createCipher(String cipherName) throws NoSuchAlgorithmException, NoSuchPaddingException {
		Entry entry = findEntry(cipherName);
		return entry.createCipher();
	}

	public Cipher createEncipher(String cipherName, IKeyFactory keyFactory) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
		Entry entry = findEntry(cipherName);
		return entry.createCipher(keyFactory, Cipher.ENCRYPT_MODE);
	}

	public Cipher createDecipher(String cipherName, IKeyFactory keyFactory) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
		Entry entry = findEntry(cipherName);
		return entry.createCipher(keyFactory, Cipher.DECRYPT_MODE);
	}

	public String getAlgorithm(String cipherName) {
		Entry entry = findEntry(cipherName);
		return entry.getAlgorithm();
	}

	public int getKeySize(String cipherName) {
		Entry entry = findEntry(cipherName);
		return entry.getKeySize();
	}

	/**
	 * Unknown names fail the argument check here, so the callers above never receive a null entry.
	 */
	private Entry findEntry(String cipherName) {
		Preconditions.checkArgument(contains(cipherName), strings[0]);
		return (Entry) entries.get(cipherName.toUpperCase());
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	// XORs each character with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static class Entry {

		private static final char separator = '/';

		private final String name;
		private final String algorithm;
		private final String jceName;
		private final int keySize;
		private static final String keySizeMessage = decode(prepare(""));

		public Entry(String name, String jceName, int keySize) {
			Preconditions.requireNonNull(name);
			Preconditions.requireNonNull(jceName);
			// A key size of zero or less is rejected before any field is set.
			Preconditions.checkGreater(keySize, 0L, keySizeMessage);
			this.name = name;
			this.jceName = jceName;
			this.keySize = keySize;
			// The algorithm is the text before the first slash, e.g. "AES/CBC/NoPadding" gives
			// "AES"; a name without a slash is used whole.
			int i = this.jceName.indexOf(separator);
			this.algorithm = i >= 0 ? this.jceName.substring(0, i) : this.jceName;
		}

		public String getName() {
			return this.name;
		}

		public String getAlgorithm() {
			return this.algorithm;
		}

		public String getJceName() {
			return this.jceName;
		}

		public int getKeySize() {
			return this.keySize;
		}

		public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
			return Cipher.getInstance(jceName);
		}

		public Cipher createCipher(IKeyFactory keyFactory, int mode) throws NoSuchAlgorithmException,
				NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
			Cipher cipher = Cipher.getInstance(jceName);
			// The block size is read after getInstance and before init, so the IV matches the
			// cipher, e.g. 16 bytes for AES; the key is built from the derived algorithm and the
			// registered key size.
			cipher.init(mode,
					keyFactory.createKey(algorithm, keySize),
					new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
			return cipher;
		}

		private static char[] prepare(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x71;
			}
			return chars;
		}

		// XORs each character with a repeating five-value key
		private static String decode(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 91;
						break;
					case 1:
						key = 11;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 119;
						break;
					default:
						key = 113;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}
}
