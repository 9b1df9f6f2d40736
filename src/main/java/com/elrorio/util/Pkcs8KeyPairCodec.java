package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class Pkcs8KeyPairCodec implements DataCodec<KeyPair> {

	private static final String[] algorithmNames;

	static {
		algorithmNames = new String[2];
		unpack("", 3, 97, algorithmNames, 0);
	}

	public static KeyPair readKeyPair(InputStream in, Provider provider) throws IOException {
		byte[] encoded = StreamUtils.readAllBytes(in);
		try {
			PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(encoded);
			KeyFactory keyFactory;
			try {
				keyFactory = (provider != null) ?
						KeyFactory.getInstance(algorithmNames[1], provider) :
						KeyFactory.getInstance(algorithmNames[0]);
			} catch (Exception e) {
				throw passThrough(e);
			}
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8);
			RSAPrivateCrtKeySpec rsaPrivateKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
			BigInteger publicExponent = rsaPrivateKeySpec.getPublicExponent();
			RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(privateKey.getModulus(), publicExponent);
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
			return new KeyPair(publicKey, privateKey);
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static void writeKeyPair(KeyPair keyPair, OutputStream out) throws IOException {
		try {
			out.write(keyPair.getPrivate().getEncoded());
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static Pkcs8KeyPairCodec createDefault() {
		return new Pkcs8KeyPairCodec(null);
	}

	public static Pkcs8KeyPairCodec createSecure() {
		return new Pkcs8KeyPairCodec(CipherProvider.getProvider());
	}

	private final Provider provider;

	public Pkcs8KeyPairCodec(Provider provider) {
		this.provider = provider;
	}

	@Override
	public KeyPair read(InputStream in) throws IOException {
		return readKeyPair(in, provider);
	}

	@Override
	public void write(KeyPair d, OutputStream out) throws IOException {
		writeKeyPair(d, out);
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	// Splits a packed string into length-prefixed chunks and unmasks each of them.
	private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			target[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 97;
			case 1:
				return 116;
			case 2:
				return 13;
			case 3:
				return 16;
			case 4:
				return 105;
			case 5:
				return 17;
			default:
				return 113;
		}
	}
}
