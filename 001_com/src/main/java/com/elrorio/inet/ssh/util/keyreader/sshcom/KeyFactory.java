package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Check;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Creates key and <code>init</code> vector suitable for a cipher algorithm
 * using a hashed passphrase.
 */
public class KeyFactory
		implements IKeyFactory {

	private final byte[] passphrase;

	private static final String algorithm;

	private static final int digestLength	= 16;

	/**
	 * Creates a new KeyFactory instance.
	 */
	public KeyFactory(String passphrase) {
		Check.notNull(passphrase);

		this.passphrase = passphrase.getBytes(StandardCharsets.UTF_8);
	}

	/** 
	 * Returns the passphrase.
	 */
	public String getPassphrase() {
		return new String(passphrase, StandardCharsets.UTF_8);
	}

	/**
	 * Creates a <code>java.security.Key</code>.
	 *
	 * @throws RuntimeException
	 *	shields cipher exceptions.
	 */
	@Override
	public Key createKey(String cipher, int ivLength) {
		try {
			MessageDigest	digest	= MessageDigest.getInstance(names[0]);
			byte[]  key     = new byte[paddedLength(ivLength)];
			int    offset  = 0;
			while(offset <= key.length - digestLength) {
				digest.update(passphrase);
				digest.update(key, 0, offset);
				System.arraycopy(digest.digest(), 0, key, offset, digestLength);
				offset += digestLength;
			}

			return new SecretKeySpec(key, 0, ivLength, cipher);
		} catch(Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Creates a new <code>init</code> vector (IV). This implementation
	 * initializes IV to zero value. ivLength must not be negative.
	 */
	@Override
	public byte[] createIv(int ivLength) {
		Check.notLessThan(ivLength, 0L, names[1]);

		return new byte[ivLength];
	}


	private int paddedLength(int length) {
		int l	= length > digestLength ? length : digestLength;
		if(l % digestLength != 0) {
			l	+= digestLength - (l % digestLength);
		}

		return l;
	}


	private static final String names[];
	// Decodes the string constants; each segment after the first is prefixed by its length.
	static {
		String string = "";
		int total = string.length();
		char length = '\u0003';
		String[] values = new String[3];
		int count = 0;
		int start = -1;
		int state, position;

		while(true) {
			start++;
			char[] data = string.substring(start, start + length).toCharArray();
			for(int k = 0; k < data.length; k++) {
				state	= k % 7;
				position	= state == 0 ? 102 : state == 1 ? 104 : state == 2 ? 5 : state == 3 ? 111 : state == 4 ? 55 : state == 5 ? 54 : 59;
				data[k] = (char)(data[k] ^ (110 ^ position));
			}
			values[count++] = new String(data).intern();
			start += length;
			if(start >= total) {
				break;
			}
			length = string.charAt(start);
		}
		names = values;
		algorithm = names[2];
	}
}
