package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class X509PublicKeyCodec implements DataCodec<PublicKey> {

	private static final String[] algorithmNames;

	static {
		algorithmNames = new String[4];
		int next = unpack("", 3, 33, algorithmNames, 0);
		unpack("", 2, 37, algorithmNames, next);
	}

	public static PublicKey readWithAlgorithm(InputStream in, String algorithm, Provider provider) throws IOException {
		byte[] encoded = StreamUtils.readAllBytes(in);
		try {
			X509EncodedKeySpec x509 = new X509EncodedKeySpec(encoded);
			KeyFactory keyFactory;
			try {
				keyFactory = (provider != null) ?
						KeyFactory.getInstance(algorithm, provider) :
						KeyFactory.getInstance(algorithm);
			} catch (Exception e) {
				throw passThrough(e);
			}
			return keyFactory.generatePublic(x509);
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static PublicKey readWithAnyAlgorithm(InputStream in, Provider provider) throws IOException {
		byte[] encoded = StreamUtils.readAllBytes(in);
		MemorySource src = new MemorySource(encoded);
		DataReader<PublicKey>[] codecs = new DataReader[] {
				new X509PublicKeyCodec(algorithmNames[3], provider),
				new X509PublicKeyCodec(algorithmNames[0], provider),
				new X509PublicKeyCodec(algorithmNames[2], provider),
				new X509PublicKeyCodec(algorithmNames[1], provider)
		};
		return DataTools.readAny(src, codecs);
	}

	public static void writePublicKey(PublicKey publicKey, OutputStream out) throws IOException {
		try {
			out.write(publicKey.getEncoded());
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static X509PublicKeyCodec createDefault() {
		return new X509PublicKeyCodec(null, null);
	}

	public static X509PublicKeyCodec createSecure() {
		return new X509PublicKeyCodec(null, CipherProvider.getProvider());
	}

	private final String algorithm;
	private final Provider provider;

	public X509PublicKeyCodec(String algorithm, Provider provider) {
		this.algorithm = algorithm;
		this.provider = provider;
	}

	@Override
	public PublicKey read(InputStream in) throws IOException {
		return StringUtils.isNotBlank(algorithm) ?
				readWithAlgorithm(in, algorithm, provider) :
				readWithAnyAlgorithm(in, provider);
	}

	@Override
	public void write(PublicKey d, OutputStream out) throws IOException {
		writePublicKey(d, out);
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
				return 113;
			case 1:
				return 70;
			case 2:
				return 88;
			case 3:
				return 92;
			case 4:
				return 55;
			case 5:
				return 21;
			default:
				return 20;
		}
	}
}
