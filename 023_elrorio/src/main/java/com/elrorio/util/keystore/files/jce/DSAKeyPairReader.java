package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DSAKeyPairReader implements DataReader<KeyPair> {

	private static final String[] encodedStrings = { decode(toChars("")), decode(toChars("")) };
	private final String provider;

	public DSAKeyPairReader(String provider) {
		this.provider = provider;
	}

	
	public KeyPair read(InputStream in) throws IOException {
		
		boolean flag = JCEKeyStoreReader.toggleFlag;
		byte[] keyData = IOTools.read(new byte[in.available()], in);
		KeyPair pair;

		try {
			PKCS8EncodedKeySpec pkcs8Spec = new PKCS8EncodedKeySpec(keyData);
			KeyFactory keyFactory = StringTools.isValidString(provider)
					? KeyFactory.getInstance(encodedStrings[1], provider)
					: KeyFactory.getInstance(encodedStrings[1]);
			DSAPrivateKey priKey = Cast.cast(keyFactory
					.generatePrivate(pkcs8Spec));
			DSAParams dsaSpec = priKey.getParams();
			BigInteger y = dsaSpec.getG().modPow(priKey.getX(),
					dsaSpec.getP());
			DSAPublicKeySpec publicSpec = new DSAPublicKeySpec(y,
					dsaSpec.getP(), dsaSpec.getQ(), dsaSpec.getG());

            pair = new KeyPair(keyFactory.generatePublic(publicSpec), priKey);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
		if (AbstractEvent.toggleCounter != 0) {
			JCEKeyStoreReader.toggleFlag = !flag;
		}
		return pair;
	}

	
	public String toString() {
		return new StringBuilder().append(encodedStrings[0]).append(provider)
				.append('\'').append('}').toString();
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x2f;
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
					i2 = 7;
					break;
				case 1:
					i2 = 16;
					break;
				case 2:
					i2 = 114;
					break;
				case 3:
					i2 = 58;
					break;
				default:
					i2 = 47;
					break;
			}
			cs2[i1] = (char) (c ^ i2);
		}
		return new String(cs1).intern();
	}
}
