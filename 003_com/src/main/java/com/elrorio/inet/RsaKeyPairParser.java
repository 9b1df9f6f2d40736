package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyPairParser extends AbstractKeyPairLoader {
	private static final String privateKeyType = decodeString(decodeChars(""));
	private static final String headerError = decodeString(decodeChars(""));
	private static final String algorithmName = decodeString(decodeChars(""));
	
	@Override
	protected KeyPair2 decode(EncryptedBlock block) throws IOException {
		RSAPublicKeySpec publicKey = parse(block.getIv());
		RSAPrivateKeySpec privateKey = parsePrivateKey(block.getPayload(),
				publicKey);
		return new KeyPair2(privateKeyType, publicKey, privateKey);
	}

	@Override
	protected String getKeyType() {
		return algorithmName;
	}

	private RSAPublicKeySpec parse(byte[] header) throws IOException {
		DataReader5 dataReader = new DataReader5(new ByteArrayInputStream(header));
		String typeInHeader = dataReader.readString();
		Assert.isTrue(algorithmName.equalsIgnoreCase(typeInHeader),
				headerError);
		BigInteger publicExponent = dataReader.readBigInteger();
		BigInteger modulus = dataReader.readBigInteger();
		return new RSAPublicKeySpec(modulus, publicExponent);
	}

	private RSAPrivateKeySpec parsePrivateKey(byte block[],
			RSAPublicKeySpec publicKey) throws IOException {
		DataReader5 reader = new DataReader5(new ByteArrayInputStream(block));
		BigInteger privateExponent = reader.readBigInteger();
		BigInteger q = reader.readBigInteger();
		BigInteger p = reader.readBigInteger();
		reader.readBigInteger();
		privateExponent.mod(q.subtract(BigInteger.ONE)).toByteArray();
		privateExponent.mod(p.subtract(BigInteger.ONE)).toByteArray();
		return new RSAPrivateKeySpec(publicKey.getModulus(), privateExponent);
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4b;
		}
		return chars;
	}
	private static String decodeString(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 46;
				break;
			case 1:
				b = 113;
				break;
			case 2:
				b = 3;
				break;
			case 3:
				b = 33;
				break;
			default:
				b = 75;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
