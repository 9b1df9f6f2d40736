/*
 * Builds an SSLContext from a keystore and a parameters file. Both files are read again on every
 * create call and handed, with the protocol, key password and trust mode, to
 * SSLContextTools.createContext.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;

public class KeystoreSSLContextFactory implements SSLContextFactory {

	private final String protocol;
	private final DataFile<KeyStore> file;
	private final String keyPassword;
	private final DataFile<SSLParameters> parametersFile;
	private final boolean trustAllMode;

	/**
	 * Protocol must pass Assert.isValidString; the file, key password and parameters file must be
	 * non-null.
	 */
	public KeystoreSSLContextFactory(String protocol, DataFile<KeyStore> file, String keyPassword,
			DataFile<SSLParameters> parametersFile, boolean trustAllMode) {
		Assert.isValidString(protocol);
		this.protocol = protocol;
		Assert.notNull(file);
		this.file = file;
		Assert.notNull(keyPassword);
		this.keyPassword = keyPassword;
		Assert.notNull(parametersFile);
		this.parametersFile = parametersFile;
		this.trustAllMode = trustAllMode;
	}

	@Override
	public SSLContext create() throws SSLContextFactory.CreationException {
		try {
			KeyStore store = file.read();
			SSLParameters parameters = parametersFile.read();

			return SSLContextTools.createContext(protocol, store, keyPassword, parameters, trustAllMode);
		} catch (Exception e) {
			// Any failure, including a read error or SSLContextTools' own CreationException, is
			// wrapped in the interface's CreationException.
			throw new SSLContextFactory.CreationException(e);
		}
	}
}
