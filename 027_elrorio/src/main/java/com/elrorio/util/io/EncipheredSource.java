package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.crypto.CipherTools;
import com.elrorio.util.crypto.CipherTools.CreationException;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * {@link DataSource} implementation which encrypts/decrypts input/output streams using cipher.
 */
public class EncipheredSource implements DataSource {

	private final DataSource base;
	private final String algorithm;
	private final byte[] key;
	private final byte[] iv;
	private final String provider;

	private static final String[] strings = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))
	};

	public static EncipheredSource createBlowfishSource(DataSource base, byte[] key, byte[] iv) {
		Assert.areEqual(16L, key.length, strings[5]);
		Assert.areEqual(8L, iv.length, strings[3]);
		return new EncipheredSource(base, strings[4], key, iv, null);
	}

	public static EncipheredSource createBlowfishSource(DataSource base, String password) {
		char[] chars = password.toCharArray();
		try {
			return createBlowfishSource(base, CipherTools.password2Key(chars, 16), CipherTools.password2Key(chars, 8));
		}
		catch (CreationException e) {
			throw new RuntimeException(e);
		}
	}

	public EncipheredSource(DataSource base, String algorithm, byte[] key, byte[] iv, String provider) {
		Assert.notNull(base);
		this.base = base;
		Assert.isValidString(algorithm);
		this.algorithm = algorithm;
		Assert.notNull(key);
		this.key = key;
		Assert.notNull(iv);
		this.iv = iv;
		this.provider = provider;
	}

	public boolean writeAllowed() {
		return base.writeAllowed();
	}

	public boolean readAllowed() {
		return base.readAllowed();
	}

	public InputStream getInputStream() throws IOException {
		return new CipherInputStream(base.getInputStream(), createDecipher());
	}

	public OutputStream getOutputStream() throws IOException {
		return new CipherOutputStream(base.getOutputStream(), createEncipher());
	}

	@Override
	public String toString() {
		int counter = FileSource.counter;
		String text = strings[1] + base + strings[2] + algorithm + '\''
				+ strings[0] + provider + '\'';
		if(AbstractEvent.flag){
			FileSource.counter = counter+1;
		}
		return text;
	}

	private Cipher createEncipher() throws IOException {
		try {
			return CipherTools.createEncipher(algorithm, key, iv, provider);
		}
		catch (CreationException e) {
			throw IOTools.ioException(e);
		}
	}

	private Cipher createDecipher() throws IOException {
		try {
			return CipherTools.createDecipher(algorithm, key, iv, provider);
		}
		catch (CreationException e) {
			throw IOTools.ioException(e);
		}
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
