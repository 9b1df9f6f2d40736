package com.elrorio.util.serialization;

import com.elrorio.util.io.DataSource;

import com.elrorio.util.io.DataFile;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.crypto.StringCrypter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {

	protected final DataSource source;
	protected final List<String> encryptedKeys;
	protected final StringCrypter crypter;

	public PropertiesFile(DataSource source, StringCrypter crypter, String... encryptedKeys) {
		Assert.notNull(source);
		this.source = source;
		this.encryptedKeys = CollectionTools.list(encryptedKeys);
		this.crypter = crypter;
	}

	public PropertiesFile(DataSource source) {
		this(source, null);
	}

	public boolean writeAllowed() {
		return source.writeAllowed();
	}

	public boolean readAllowed() {
		return source.readAllowed();
	}

	public void write(Properties properties) throws IOException {
		properties = preprocess(properties);
		OutputStream os = source.getOutputStream();
		try {
			properties.store(os, "");
		} finally {
			IOTools.close(os);
		}
	}

	public Properties read() throws IOException {
		Properties properties = new Properties();
		InputStream is = source.getInputStream();
		try {
			properties.load(is);
			return postprocess(properties);
		} finally {
			IOTools.close(is);
		}
	}

	public DataSource getSource() {
		return source;
	}

	@Override
	public String toString() {
		return labels[1] +
                this.source +
                labels[0] +
                this.encryptedKeys + "";
	}

	protected Properties preprocess(Properties properties) throws IOException {
		if (crypter == null) {
			return properties;
		}
		try {
			Properties recrypted = (Properties) properties.clone();
			Algorithms.forEach(
				FilterIterator.adapt(properties.keySet().iterator(), new PropertiesFile$Encryptable(this, null)),
				new PropertiesFile$Encrypter(this, recrypted, null)
			);
			return recrypted;
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	protected Properties postprocess(Properties properties) throws IOException {
		if (crypter == null) {
			return properties;
		}
		try {
			Properties decrypted = (Properties) properties.clone();
			Algorithms.forEach(
				FilterIterator.adapt(properties.keySet().iterator(), new PropertiesFile$Encryptable(this, null)),
				new PropertiesFile$Decrypter(this, decrypted, null)
			);
			return decrypted;
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	private static final String[] labels = {decodeString(xorChars("")), decodeString(xorChars(""))};

	private static char[] xorChars(String s)
	{	char[] chars = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x52;
		return chars;
	}

	private static String decodeString(char[] chars)
	{	int length = chars.length;
		char[] decoded = chars;
		for(int i = 0; i < length; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 82;
					break;
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}
		return new String(decoded).intern();
	}

}
