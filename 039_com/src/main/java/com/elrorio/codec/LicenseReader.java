package com.elrorio.codec;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseReader implements DataReader<License> {

	private final PrivateKey privateKey;

	public LicenseReader(PrivateKey privateKey) {
		Parameters.assertNotNull(privateKey);

		this.privateKey = privateKey;
	}

	@Override
	public License read(InputStream inputStream) throws IOException {
		final String[] stringTable = License.getStringTable();
		try {
			byte[] rawData = Base64Format.parseData(StreamUtils.toString(inputStream, StandardCharsets.US_ASCII));
			ByteArrayInputStream bais1 = new ByteArrayInputStream(rawData);

			Cipher cipher = Cipher.getInstance(transformation, SecurityProviders.current());
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] block = new byte[Math.max(cipher.getBlockSize(), 8)];

			for (int bytesRead; (bytesRead = bais1.read(block)) != -1; ) {
				byte[] chunk = cipher.doFinal(block, 0, bytesRead);
				baos.write(chunk);
				if (stringTable != null) {
					break;
				}
			}

			return LicenseCodec.readLicense(new ByteArrayInputStream(baos.toByteArray()));
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	private static final String transformation;

	// the cipher transformation is stored XOR-masked and decoded once here
	static {
		char[] chars = "".toCharArray();
		int key = 18;
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 31;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 107;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		transformation = new String(chars).intern();
	}

}
