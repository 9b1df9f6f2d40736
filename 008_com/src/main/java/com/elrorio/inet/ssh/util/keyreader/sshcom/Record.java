/*
 * Immutable holder for one parsed key: the algorithm name, the encryption name, the header
 * comments and the raw key-pair bytes. Its constructor and getKeyPairData copy the map and the
 * array, so outside changes never reach the stored state. decrypt and encrypt return new records
 * built through a CipherFactory with keys from an IKeyFactory, leaving the current record
 * untouched.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {

	/**
	 * Encryption name that marks plaintext key data; isEncrypted compares against it ignoring
	 * case.
	 */
	public static final String NO_ENCRYPTION; 
	
	/**
	 * Text pieces for toString: index 2 follows the algorithm name, then index 0 is used when the
	 * record is encrypted and index 1 when it is not.
	 */
	private static final String[] labels; 
	
	static {
		
		NO_ENCRYPTION = decodeString(prepareKey(""));
		labels = new String[] {
			decodeString(prepareKey("")),
			decodeString(prepareKey("")),
			decodeString(prepareKey(""))
		};
		
	}

	
	private final String algorithm;
	private final String encryptionAlgorithm;
	private final Map comments;
	private final byte[] keyPairData;
	
	
	public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
		
		Assert.notNull(algorithm);
		Assert.notNull(encryptionAlgorithm);
		Assert.notNull(comments);
		Assert.notNull(keyPairData);
		
		this.algorithm = algorithm;
		this.encryptionAlgorithm = encryptionAlgorithm;
		// The map copy is shallow: keys and values are shared, but adding or removing entries in
		// the caller's map no longer affects this record.
		this.comments = new HashMap(comments);
		// The array is cloned both on the way in and on the way out, so the stored bytes cannot be
		// changed from outside.
		this.keyPairData = (byte[]) keyPairData.clone();
		
	}
	
	public String getAlgorithm() {
		return algorithm;
	}
	
	public boolean isEncrypted() {
		// Any encryption name other than NO_ENCRYPTION, compared ignoring case, counts as
		// encrypted.
		return !(encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION));
	}
	
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	
	public String getComment(String key) {
		// Returns null for an unknown key, and the cast assumes every stored value is a String.
		return (String) comments.get(key);
	}
	
	public Iterator comments() {
		return comments.keySet().iterator();
	}
	
	public byte[] getKeyPairData() {
		return (byte[]) keyPairData.clone();
	}
	
	public Record decrypt(CipherFactory factory, IKeyFactory keyFactory) throws FormatException {
		
		Assert.notNull(factory);
		Assert.notNull(keyFactory);
		
		// Plaintext data needs no cipher, so the same instance is returned.
		if (!isEncrypted()) {
			return this;
		}
		
		try {
			
			// A single doFinal runs over the whole buffer. Any exception from creating the cipher
			// or from decrypting becomes a FormatException carrying the same message.
			byte[] decrypted = factory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
			// The new record is tagged NO_ENCRYPTION, so isEncrypted on it returns false.
			return new Record(algorithm, NO_ENCRYPTION, comments, decrypted);
			
		} catch (Exception err) {
			throw new FormatException(err.getMessage());
		}
		
	}
	
	public Record encrypt(String encryptionAlgorithm, CipherFactory factory, IKeyFactory keyFactory) throws FormatException {
		
		Assert.isValidString(encryptionAlgorithm);
		Assert.notNull(factory);
		Assert.notNull(keyFactory);
		
		try {
			
			// Encrypts the current bytes as they are, without checking isEncrypted first.
			byte[] encrypted = factory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
			return new Record(algorithm, encryptionAlgorithm, comments, encrypted);
			
		} catch (Exception err) {
			throw new FormatException(err.getMessage());
		}
		
	}
	
	@Override
	public String toString() {
		return algorithm + labels[2] + (isEncrypted() ? labels[0] : labels[1]);
	}
	
	
	// Decodes an obfuscated string constant
	private static char[] prepareKey(String key) {
		
		char[] data = key.toCharArray();
		
		if (data.length < 2) {
			data[0] ^= 0x35;
		}
		
		return data;
		
	}
	
	/**
	 * Each char is XORed with one of five keys chosen by index mod 5, and the result is interned.
	 */
	private static String decodeString(char[] data) {		
		
		for (int i = 0, len = data.length; i < len; i++) {			
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 26 : (i % 5 == 1 ? 85 : (i % 5 == 2 ? 77 : (i % 5 == 3 ? 90 : 53)))));
		}
			
		return new String(data).intern();
		
	}
	
}
