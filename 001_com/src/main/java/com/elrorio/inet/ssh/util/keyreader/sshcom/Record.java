package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Check;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a key file.
 */
public class Record {

	private final String algorithm;
	private final String encryptionAlgorithm;

	private final Map comments;
	private final byte[] keyPairData;

	public static final String NO_ENCRYPTION;

	/**
	 * Creates a new Record instance.
	 */
	public Record(String algorithm,
	              String encryptionAlgorithm,
	              Map comments,
	              byte[] keyPairData) {
		Check.notNull(algorithm);
		Check.notNull(encryptionAlgorithm);
		Check.notNull(comments);
		Check.notNull(keyPairData);

		this.algorithm		= algorithm;
		this.encryptionAlgorithm	= encryptionAlgorithm;
		this.comments		= new HashMap(comments);
		this.keyPairData		= (byte[])keyPairData.clone();
	}

	/**
	 * Returns the key pair's algorithm.
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * Indicates if the key pair is encrypted.
	 */
	public boolean isEncrypted() {
		return !encryptionAlgorithm.equalsIgnoreCase(names[0]);
	}

	/**
	 * Returns the key pair's data encryption algorithm.
	 */
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	/**
	 * Returns the value of a comment associated with a key.
	 */
	public String getComment(String key) {
		return (String)comments.get(key);
	}

	/**
	 * Returns comment keys.
	 */
	public Iterator comments() {
		return comments.keySet().iterator();
	}

	/**
	 * Returns a copy of the key pair data.
	 */
	public byte[] getKeyPairData() {
		return (byte[])keyPairData.clone();
	}

	/**
	 * Decrypts the Record.
	 *
	 * @throws FormatException
	 *	if the key pair data cannot be decrypted.
	 */
	public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory)
			throws FormatException {
		Check.notNull(cipherFactory);
		Check.notNull(keyFactory);

		if(!isEncrypted()) {
			return this;
		}

		try {
			byte[] decryptedKeyPairData = cipherFactory.createDecipher(encryptionAlgorithm,
			                                                           keyFactory).doFinal(keyPairData);

			return new Record(algorithm, names[3], comments, decryptedKeyPairData);
		} catch(Exception e) {
			throw new FormatException(e.getMessage());
		}
	}

	/**
	 * Encrypts the Record.
	 *
	 * @throws FormatException
	 *	if the key pair data cannot be encrypted.
	 */
	public Record encrypt(String encryptionAlgorithm,
	                      CipherFactory cipherFactory,
	                      IKeyFactory keyFactory)
			throws FormatException {
		Check.notEmpty(encryptionAlgorithm);
		Check.notNull(cipherFactory);
		Check.notNull(keyFactory);

		try {
			byte[] encryptedKeyPairData	= cipherFactory.createEncipher(encryptionAlgorithm,
			                                                           keyFactory).doFinal(keyPairData);

			return new Record(algorithm,
			                  encryptionAlgorithm,
			                  comments,
			                  encryptedKeyPairData);
		} catch(Exception e) {
			throw new FormatException(e.getMessage());
		}
	}

	/**
	 * Returns a one-line description of this Record.
	 */
	@Override
	public String toString() {
		return algorithm + names[2] + (isEncrypted() ? names[1] : names[4]);
	}


	private static final String names[];
	// Decodes the string constants from two parts; each segment after the first
	// of a part is prefixed by its length.
	static {
		String string = "";
		int total = string.length();
		char length = '\u0004';
		String[] values = new String[5];
		int count = 0;
		int start = -1;
		int seed = 16;
		boolean secondPart = false;
		int state, position;

		while(true) {
			start++;
			char[] data = string.substring(start, start + length).toCharArray();
			for(int k = 0; k < data.length; k++) {
				state	= k % 7;
				position	= state == 0 ? 101 : state == 1 ? 12 : state == 2 ? 115 : state == 3 ? 117 : state == 4 ? 64 : state == 5 ? 106 : 62;
				data[k] = (char)(data[k] ^ (seed ^ position));
			}
			values[count++] = new String(data).intern();
			start += length;
			if(start < total) {
				length = string.charAt(start);
			} else if(!secondPart) {
				string = "";
				total = string.length();
				length = '\u0004';
				start = -1;
				seed = 109;
				secondPart = true;
			} else {
				break;
			}
		}
		names = values;
		NO_ENCRYPTION = names[0];
	}
}
