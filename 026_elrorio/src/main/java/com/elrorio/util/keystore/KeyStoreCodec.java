package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionConverter;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreCodec implements DataCodec<KeyStore> {

	private final String type;
	private final String password;
	private final Provider provider;

	public static KeyStore load(InputStream in, String type, String password, Provider provider) throws IOException {
		try {
			KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
			keyStore.load(in, password.toCharArray());
			return keyStore;
		} catch (Exception e) {
			throw ExceptionConverter.toIOException(e);
		}
	}

	public static void store(KeyStore keyStore, String password, OutputStream out) throws IOException {
		try {
			keyStore.store(out, password.toCharArray());
		} catch (Exception e) {
			throw ExceptionConverter.toIOException(e);
		}
	}

	public static KeyStoreCodec newDefault(String password) {
		return new KeyStoreCodec(STRINGS[0], password, null);
	}

	public static KeyStoreCodec newDefaultWithProvider(String password) {
		return new KeyStoreCodec(STRINGS[3], password, SecurityProviders.defaultProvider());
	}

	public static KeyStoreCodec newAlternate(String password) {
		return new KeyStoreCodec(STRINGS[1], password, null);
	}

	public static KeyStoreCodec newAlternateWithProvider(String password) {
		return new KeyStoreCodec(STRINGS[2], password, SecurityProviders.defaultProvider());
	}

	public KeyStoreCodec(String type, String password, Provider provider) {
		Parameters.assertNotNull(type);
		this.type = type;

		Parameters.assertNotNull(password);
		this.password = password;

		this.provider = provider;
	}

	@Override
	public KeyStore read(InputStream in) throws IOException {
		return load(in, type, password, provider);
	}

	@Override
	public void write(KeyStore keyStore, OutputStream out) throws IOException {
		store(keyStore, password, out);
	}

	private static final String[] STRINGS;
	static {
		String[] decoded = new String[4];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0003';
		int key = 30;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 99;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 25;
						break;
					case 4:
						mask = 89;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 9;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();

			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the remaining strings are packed separately with another key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			key = 118;
			position = -1;
			secondPart = true;
		}
		STRINGS = decoded;
	}
}
