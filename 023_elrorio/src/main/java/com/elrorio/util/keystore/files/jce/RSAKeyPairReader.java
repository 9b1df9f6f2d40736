package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyPairReader implements DataReader<KeyPair> {

	private static final String[] encodedStrings = { decode(toChars("")),
			decode(toChars("")) };
	private final String provider;

	public RSAKeyPairReader(String provider) {
		this.provider = provider;
	}

	
	public KeyPair read(InputStream in) throws IOException {
		byte[] keyData = IOTools.read(new byte[in.available()], in);

		try {
			PKCS8EncodedKeySpec pkcs8Spec = new PKCS8EncodedKeySpec(keyData);
			KeyFactory keyFactory = StringTools.isValidString(provider)
					? KeyFactory.getInstance(encodedStrings[1], provider)
					: KeyFactory.getInstance(encodedStrings[1]);
			RSAPrivateKey priKey = Cast.cast(keyFactory
					.generatePrivate(pkcs8Spec));
			RSAPrivateCrtKeySpec secondSpec = keyFactory.getKeySpec(priKey,
					RSAPrivateCrtKeySpec.class);
			RSAPublicKeySpec publicSpec = new RSAPublicKeySpec(
					priKey.getModulus(), secondSpec.getPublicExponent());
			return new KeyPair(keyFactory.generatePublic(publicSpec), priKey);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	
	public String toString() {
		return new StringBuilder().append(encodedStrings[0]).append(provider)
				.append('\'').append('}').toString();
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x75;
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
					i2 = 59;
					break;
				case 1:
					i2 = 73;
					break;
				case 2:
					i2 = 24;
					break;
				case 3:
					i2 = 84;
					break;
				default:
					i2 = 117;
					break;
			}
			cs2[i1] = (char) (c ^ i2);
		}
		return new String(cs1).intern();
	}
}
