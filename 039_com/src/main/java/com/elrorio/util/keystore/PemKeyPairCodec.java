package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Provider;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * Codec used to serialize and read key pairs in pem-encoded format.
 */
public class PemKeyPairCodec implements DataCodec<KeyPair> {

	private final Provider provider;

	private static final String outputFormat;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 88;
				break;
			case 4:
				key = 101;
				break;
			case 5:
				key = 99;
				break;
			default:
				key = 28;
				break;
			}
			chars[index] = (char) (chars[index] ^ (3 ^ key));
			index++;
		} while (index < chars.length);
		outputFormat = new String(chars).intern();
	}

	/**
	 * Reads a PEM-encoded key pair from the specified input stream.
	 * @param inputStream source input stream.
	 * @param provider security provider.
	 * @return key pair instance.
	 * @throws IOException in case of i/o error.
	 */
	public static KeyPair readKeyPair(InputStream inputStream, Provider provider) throws IOException {
		try {
			PemReader reader = new PemReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
			PemObject pemObject = reader.readPemObject();
			byte[] content = pemObject.getContent();
			return KeyPairCodec.readKeyPair(new ByteArrayInputStream(content), provider);
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	/**
	 * Writes key pair to the specified output stream in PEM-encoded format.
	 * @param keyPair key pair to write out.
	 * @param outputStream target output stream.
	 * @throws IOException in case of i/o error.
	 */
	public static void writeKeyPair(KeyPair keyPair, OutputStream outputStream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		KeyPairCodec.writeKeyPair(keyPair, buffer);
		byte[] data = buffer.toByteArray();
		String content = Base64Format.formatData(data, 72);
		outputStream.write(String.format(outputFormat, content).getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Creates instance of the <code>PemKeyPairCodec</code> class
	 * without a specific provider.
	 * @return key pair codec instance.
	 */
	public static PemKeyPairCodec create() {
		return new PemKeyPairCodec(null);
	}

	/**
	 * Creates instance of the <code>PemKeyPairCodec</code> class
	 * which uses the current security provider.
	 * @return key pair codec instance.
	 */
	public static PemKeyPairCodec createWithDefaultProvider() {
		return new PemKeyPairCodec(SecurityProviders.current());
	}

	/**
	 * Creates instance of the <code>PemKeyPairCodec</code> class
	 * which uses the specified provider.
	 * @param provider provider to be used.
	 */
	public PemKeyPairCodec(Provider provider) {
		this.provider = provider;
	}

	/**
	 * @see #readKeyPair(InputStream, Provider)
	 */
	public KeyPair read(InputStream inputStream) throws IOException {
		return readKeyPair(inputStream, provider);
	}

	/**
	 * @see #writeKeyPair(KeyPair, OutputStream)
	 */
	public void write(KeyPair keyPair, OutputStream outputStream) throws IOException {
		writeKeyPair(keyPair, outputStream);
	}
}
