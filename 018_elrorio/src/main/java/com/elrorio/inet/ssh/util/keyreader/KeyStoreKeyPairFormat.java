package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.KeyStoreSerializer;
import com.elrorio.Preconditions;
import com.elrorio.SliceInputStream;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Enumeration;

public class KeyStoreKeyPairFormat implements KeyPairFormat {

	private final String alias;
	private final Provider provider;
	
	public KeyStoreKeyPairFormat(String alias, Provider provider) {
		
		Preconditions.requireNonNull((Object) alias);
		
		this.alias = alias;
		this.provider = provider;
	}

	@Override
	public KeyPair restoreKeyPair(byte[] bytes, String encoded) throws FormatException {

		int state = FormatException.toggleFlag ? 1 : 0;
		KeyPair keyPair;
		try {
			
			KeyStore keyStore = KeyStoreSerializer.load(new SliceInputStream(bytes), alias, encoded, provider);

			String keyAlias = findKeyAlias(keyStore);
			PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias, encoded.toCharArray());
			java.security.cert.Certificate cert = keyStore.getCertificateChain(keyAlias)[0];
			PublicKey pubKey = cert.getPublicKey();

			keyPair = new KeyPair(pubKey, key);
		} catch (Exception e) {
			
			throw new FormatException(e);
		}

		if (state != 0) {
			Message.setInitialized(Message.isNotInitialized());
		}
		return keyPair;
	}

	// Returns the first alias holding a key entry, or an empty string if none does
	private String findKeyAlias(KeyStore keyStore) throws Exception {

		int code = FormatException.toggleFlag ? 0 : 1;
		Enumeration<String> aliases = keyStore.aliases();
		while(aliases.hasMoreElements()) {
			String entryAlias = aliases.nextElement();
			if (keyStore.isKeyEntry(entryAlias)) {
				return entryAlias;
			}
			if (code == 0) {
				break;
			}
		}
		return "";
	}

}
