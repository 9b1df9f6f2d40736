package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.keystore.Data;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class SshDSAPublicKeyFile implements DataSourceFile<PublicKey> {

	private static final String[] encodedStrings = { decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")) };
	private final DataSource source;
	private final String provider;

	public SshDSAPublicKeyFile(DataSource source, String provider) {
		Assert.notNull(source);
		this.source = source;
		this.provider = provider;
	}

	
	public boolean writeAllowed() {
		return source.writeAllowed();
	}

	
	public boolean readAllowed() {
		return source.readAllowed();
	}

	
	public void write(PublicKey value) throws IOException {

		OutputStream out = null;
		try {
			DSAPublicKey publicKey = (DSAPublicKey) value;
			out = source.getOutputStream();

			DSAParams params = publicKey.getParams();
			Data.writeValue(encodedStrings[1], encodedStrings[2], out);
			Data.writeValue(params.getP().toByteArray(), out);
			Data.writeValue(params.getQ().toByteArray(), out);
			Data.writeValue(params.getG().toByteArray(), out);
			Data.writeValue(publicKey.getY().toByteArray(), out);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		} finally {
			IOTools.close(out);
		}
	}

	
	public PublicKey read() throws IOException {
		
		boolean flag = JCEKeyStoreReader.keyStoreFlag;
		InputStream in = null;
		PublicKey key;

		try {

			in = source.getInputStream();
			String protocol = Data.readValue(in, encodedStrings[2]);
			if (!protocol.equals(encodedStrings[1])) {
				throw new IOException(encodedStrings[3] + protocol);
			}

			BigInteger p = new BigInteger(Data.readValue(in));
			BigInteger q = new BigInteger(Data.readValue(in));
			BigInteger g = new BigInteger(Data.readValue(in));
			BigInteger y = new BigInteger(Data.readValue(in));

			DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
			KeyFactory keyFactory = StringTools.isValidString(provider)
					? KeyFactory.getInstance(encodedStrings[4], provider)
					: KeyFactory.getInstance(encodedStrings[4]);
			key = keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		} finally {
			IOTools.close(in);
		}
		if (flag) {
			AbstractEvent.toggleCounter++;
		}
		return key;
	}

	
	public DataSourceFile<PublicKey> copy(DataSource dataSource) {
		return new SshDSAPublicKeyFile(dataSource, provider);
	}

	
	public String toString() {
		return encodedStrings[0] + source + '}';
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x6d;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		int length = cs.length;
		char[] cs1 = cs;
		for (int i = 0; (length = length) > i; i++) {
			char[] cs2 = cs1;
			int i1 = i;
			char c = cs2[i1];
			int i2;
			switch (i % 5) {
				case 0:
					i2 = 46;
					break;
				case 1:
					i2 = 17;
					break;
				case 2:
					i2 = 81;
					break;
				case 3:
					i2 = 59;
					break;
				default:
					i2 = 109;
					break;
			}
			cs2[i1] = (char) (c ^ i2);
		}
		return new String(cs1).intern();
	}
}
