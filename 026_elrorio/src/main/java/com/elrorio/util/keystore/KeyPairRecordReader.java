package com.elrorio.util.keystore;

import com.elrorio.util.IOExceptionWrapper;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

	private final DataReader<KeyStore> storeReader;
	private final String alias;
	private final String keyPassword;

	public KeyPairRecordReader(DataReader<KeyStore> storeReader, String alias, String keyPassword) {
		Parameters.assertNotNull(storeReader);
		this.storeReader = storeReader;

		Parameters.assertNotNull(alias);
		this.alias = alias;

		Parameters.assertNotNull(keyPassword);
		this.keyPassword = keyPassword;
	}

	@Override
	public KeyPairRecord read(InputStream in) throws IOException {
		KeyStore keyStore = storeReader.read(in);
		try {
			// an empty alias selects the first key entry in the store
			String name = alias.length() > 0 ? alias : findAlias(keyStore);
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(name, keyPassword.toCharArray());
			Certificate[] certificates = keyStore.getCertificateChain(name);
			PublicKey publicKey = certificates[0].getPublicKey();

			return new KeyPairRecord(new KeyPair(publicKey, privateKey), certificates);
		} catch (Exception e) {
			throw IOExceptionWrapper.wrap(e);
		}
	}

	private String findAlias(KeyStore keyStore) throws Exception {
		for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
			String alias = aliases.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				return alias;
			}
		}

		return "";
	}
}
