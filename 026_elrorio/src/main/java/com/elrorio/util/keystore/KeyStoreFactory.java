package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringChecks;

import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreFactory {

	public static KeyStore createByName(String type, String provider) throws Exception {
		KeyStore keyStore = StringChecks.isNotEmpty(provider) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
		keyStore.load(null, new char[] {});
		return keyStore;
	}

	public static KeyStore createFromProvider(String type, Provider provider) throws Exception {
		KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
		keyStore.load(null, new char[] {});
		return keyStore;
	}

	public static KeyStore createDefault(Provider provider) throws Exception {
		return createFromProvider(STRINGS[0], provider);
	}

	public static KeyStore createDefaultNoProvider() throws Exception {
		return createDefault(null);
	}

	public static KeyStore createDefaultSystem() throws Exception {
		return createDefault(SecurityProviders.defaultProvider());
	}

	public static KeyStore createAlternate(Provider provider) throws Exception {
		return createFromProvider(STRINGS[1], provider);
	}

	public static KeyStore createAlternateDefault() throws Exception {
		return createAlternate(null);
	}

	public static KeyStore createAlternateSystem() throws Exception {
		return createAlternate(SecurityProviders.defaultProvider());
	}

	private KeyStoreFactory() { }

	private static final String[] STRINGS;
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0003';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 89;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 2;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 94;
						break;
				}
				chars[j] = (char) (chars[j] ^ (13 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();

			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		STRINGS = decoded;
	}
}
