package com.elrorio.util.keystore;

import com.elrorio.util.IOExceptionWrapper;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

	private final DataReader<KeyPair>[] readers;

	@SafeVarargs
	public KeyPairMapCodec(DataReader<KeyPair>... readers) {
		this.readers = readers;
	}

	@Override
	public void write(KeyPairMap keysMap, OutputStream out) throws IOException {
		try {
			String[] aliases = keysMap.getAliases();
			IntCodec.writeBigEndianValue(aliases.length, out);
			for (String alias : aliases) {
				IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, out);

				KeyPairRecord entry = keysMap.get(alias);
				writeKeyPair(entry.getKeyPair(), out);
				writeCertificates(entry.getCertificates(), out);
			}

			for (String alias : aliases) {
				KeyPairRecord entry = keysMap.get(alias);
				LongCodec.writeBigEndianValue(entry.getCreationDate().getTime(), out);
			}
		} catch (Throwable e) {
			throw IOExceptionWrapper.wrap(e);
		}
	}

	@Override
	public KeyPairMap read(InputStream in) throws IOException {
		try {
			int size = IntCodec.readBigEndianValue(in);
			KeyPairMap keysMap = new KeyPairMap();

			KeyPairRecord[] entries = new KeyPairRecord[size];
			for (int i = 0; i < size; i++) {
				String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
				KeyPair keyPair = readKeyPair(in);
				Certificate[] certificates = readCertificates(in);
				entries[i] = new KeyPairRecord(keyPair, certificates);

				keysMap.set(alias, entries[i]);
			}

			// creation dates are optional at the end of the stream
			if (in.available() == 0) {
				return keysMap;
			}

			for (KeyPairRecord entry : entries) {
				long time = LongCodec.readBigEndianValue(in);
				entry.setCreationDate(new Date(time));
			}

			return keysMap;
		} catch (Throwable e) {
			throw IOExceptionWrapper.wrap(e);
		}
	}

	private void writeKeyPair(KeyPair keyPair, OutputStream out) throws IOException {
		IntByteArrayCodec.writeBigEndianValue(keyPair.getPublic().getEncoded(), out);
		IntByteArrayCodec.writeBigEndianValue(keyPair.getPrivate().getEncoded(), out);
	}

	private KeyPair readKeyPair(InputStream in) throws Exception {
		// the stored public key is skipped; the pair is read from the private key bytes
		IntByteArrayCodec.readBigEndianValue(in);

		byte[] pkcs8 = IntByteArrayCodec.readBigEndianValue(in);
		for (DataReader<KeyPair> reader : readers) {
			try {
				return parseKeyPair(pkcs8, reader);
			} catch (Exception e) { /* try the next reader */ }
		}

		throw new IOException(STRINGS[1]);
	}

	private KeyPair parseKeyPair(byte[] pkcs8, DataReader<KeyPair> reader) throws Exception {
		return reader.read(new ByteArrayInputStream(pkcs8));
	}

	private void writeCertificates(Certificate[] certificates, OutputStream out) throws Exception {
		IntCodec.writeBigEndianValue(certificates.length, out);
		for (Certificate certificate : certificates) {
			IntByteArrayCodec.writeBigEndianValue(certificate.getEncoded(), out);
		}
	}

	private Certificate[] readCertificates(InputStream in) throws Exception {
		CertificateFactory certificateFactory = CertificateFactory.getInstance(STRINGS[0]);
		Certificate[] certificates = new Certificate[IntCodec.readBigEndianValue(in)];
		for (int i = 0; i < certificates.length; i++) {
			byte[] certificateBytes = IntByteArrayCodec.readBigEndianValue(in);
			certificates[i] = certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
		}

		return certificates;
	}

	private static final String[] STRINGS;
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 99;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 35;
						break;
				}
				chars[j] = (char) (chars[j] ^ (6 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();

			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		STRINGS = decoded;
	}
}
