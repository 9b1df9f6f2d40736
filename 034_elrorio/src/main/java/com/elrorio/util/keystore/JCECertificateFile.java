package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.keystore.files.KeyStoreFile;
import com.elrorio.util.keystore.files.jce.JCEKeyStoreReader;
import com.elrorio.util.serialization.FileSource;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class JCECertificateFile implements CertificateImporter, CertificateExporter {

	private String type;
	private String provider;
	private File file;
	private char[] password;
	private String alias;

	public JCECertificateFile(String type, String provider, File file, String alias) {
		setType(type);
		setProvider(provider);
		setFile(file);
		setPassword(new char[0]);
		setAlias(alias);
	}

	public JCECertificateFile(String type, File file, String alias) {
		this(type, null, file, alias);
	}

	public synchronized String getType() {
		return type;
	}

	public synchronized void setType(String type) {
		Assert.isValidString(type);
		this.type = type;
	}

	public synchronized String getProvider() {
		return provider;
	}

	public synchronized void setProvider(String provider) {
		this.provider = provider;
	}

	public synchronized File getFile() {
		return file;
	}

	public synchronized void setFile(File file) {
		Assert.notNull(file);
		this.file = file;
	}

	public synchronized char[] getPassword() {
		return password;
	}

	public synchronized void setPassword(char[] password) {
		Assert.notNull(password);
		this.password = password;
	}

	public synchronized String getAlias() {
		return alias;
	}

	public synchronized void setAlias(String alias) {
		this.alias = alias;
	}

	public synchronized CertificateRecord getCertificate() throws IOException {
		try {
			KeyStore store = new KeyStoreFile(new FileSource(file), new String(password), new JCEKeyStoreReader(type, provider)).read();
			Certificate certificate = getCertificate(store);
			if (certificate == null)
				throw new IOException(strings[0]);
			return new CertificateRecord(certificate);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	public synchronized void setCertificate(CertificateRecord certificateRecord) throws IOException {
		if (alias == null)
			throw new IOException(strings[1]);
		try {
			KeyStore store = KeyStoreTools.create(type, provider);
			store.setCertificateEntry(alias, certificateRecord.getCertificate());
			new KeyStoreFile(new FileSource(file), new String(password), new JCEKeyStoreReader(type, provider)).write(store);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	private Certificate getCertificate(KeyStore store) throws KeyStoreException {
		boolean flag = KeyPairRecord.flag;
		if (StringTools.isValidString(alias))
			return store.getCertificate(alias);
		
		Enumeration aliases = store.aliases();
		while (aliases.hasMoreElements()) {
			Certificate certificate = store.getCertificate((String) aliases.nextElement());
			if (certificate != null)
				return certificate;
			if (flag)
				break;
		}
		return null;
	}

	private static final String[] strings = new String[] {
			decode(toXorChars("")),
			decode(toXorChars("")),
	};

	private static char[] toXorChars(String source) {
		char[] data = source.toCharArray();
		if (data.length < 2)
			data[0] ^= 0x63;
		return data;
	}

	private static String decode(char[] data) {
		for (int i = 0, n = data.length; i < n; i++) {
			int delta;
			switch (i % 5) {
				case 1:
					delta = 72;
					break;
				case 2:
					delta = 53;
					break;
				case 3:
					delta = 122;
					break;
				case 0:
					delta = 44;
					break;
				default:
					delta = 99;
					break;
			}
			data[i] ^= delta;
		}
		return new String(data).intern();
	}

}
