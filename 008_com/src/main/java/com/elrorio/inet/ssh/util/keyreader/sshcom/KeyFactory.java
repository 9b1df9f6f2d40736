/*
 * Derives symmetric keys from a passphrase that is stored as bytes in a fixed charset. createKey
 * fills a buffer in 16-byte chunks; each chunk is the digest of the passphrase followed by every
 * key byte produced so far. The buffer is then cut to the requested length. createIv returns a
 * zero-filled vector of the requested length.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

	private static final String charsetName;
	private static final String digestAlgorithm;
	private static final String errorMessage;
	/**
	 * Chunk width: exactly this many digest bytes are copied per round, so the digest output must
	 * be at least 16 bytes long.
	 */
	private static final int blockSize = 16;
	
	private final byte[] passphraseBytes;
	
	static {
		
		charsetName = decodeString(prepareKey(""));
		digestAlgorithm = decodeString(prepareKey(""));
		errorMessage = decodeString(prepareKey(""));
		
	}
	
	public KeyFactory(String passphrase) {
		
		Assert.notNull(passphrase);
		
		try {
			// The charset is fixed, so an unsupported-encoding failure is rethrown unchecked
			// rather than declared.
			this.passphraseBytes = passphrase.getBytes(charsetName);
		} catch (UnsupportedEncodingException err) {
			throw new RuntimeException(err.getMessage());
		}
		
	}
	
	public String getPassphrase() {
		
		try {
			return new String(passphraseBytes, charsetName);
		} catch (UnsupportedEncodingException err) {
			throw new RuntimeException(err.getMessage());
		}
		
	}
	
	public Key createKey(String algorithm, int blocksize) {
		
		boolean guard = SSHComFormat.loopGuard;
		
		try {
			
			MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
			// The buffer is rounded up to a multiple of 16 so that every round writes one full
			// chunk.
			byte[] key = new byte[paddedLength(blocksize)];
			
			// For a 24-byte key the buffer is 32 bytes. Round i=0 fills bytes 0-15, and round i=16
			// fills bytes 16-31; the loop ends once i exceeds length minus 16.
			for (int i = 0; i <= key.length - blockSize; i += blockSize) {
				
				digest.update(passphraseBytes);
				// Appending key[0..i) chains the rounds, so each chunk depends on all earlier
				// chunks. At i=0 nothing is appended, and the first chunk hashes the passphrase
				// alone.
				digest.update(key, 0, i);
				
				System.arraycopy(digest.digest(), 0, key, i, blockSize);
				
				if (guard) {
					break;
				}
				
			}
			
			// Only the first blocksize bytes become the key; the padding at the tail is dropped.
			return new SecretKeySpec(key, 0, blocksize, algorithm);
			
		} catch (Exception err) {
			throw new RuntimeException(err.getMessage());
		}
		
	}
	
	public byte[] createIv(int length) {
		// The length must be positive; the returned vector is all zeros.
		Assert.greater(length, 0L, errorMessage);
		return new byte[length];
	}
	
	/**
	 * Rounds up to a multiple of 16 with a minimum of 16: 0 and 10 give 16, 24 gives 32, and 32
	 * stays 32.
	 */
	private int paddedLength(int blocksize) {
		
		int length = blocksize > blockSize ? blocksize : blockSize;
		int excess = length % blockSize;
		
		if (excess != 0) {
			length += blockSize - excess;
		}
		
		return length;
		
	}
	
	// Decodes an obfuscated string constant
	private static char[] prepareKey(String key) {
		
		char[] data = key.toCharArray();
		
		if (data.length < 2) {
			data[0] ^= 0x54;
		}
		
		return data;
		
	}
	
	private static String decodeString(char[] data) {		
		
		for (int i = 0, len = data.length; i < len; i++) {			
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 19 : (i % 5 == 1 ? 108 : (i % 5 == 2 ? 28 : (i % 5 == 3 ? 94 : 84)))));
		}
			
		return new String(data).intern();
		
	}
	
}
