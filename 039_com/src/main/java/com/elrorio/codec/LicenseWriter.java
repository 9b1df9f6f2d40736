package com.elrorio.codec;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class LicenseWriter implements DataWriter<License> {

	private final PublicKey publicKey;

	public LicenseWriter(PublicKey publicKey) {
		Parameters.assertNotNull(publicKey);

		this.publicKey = publicKey;
	}

	@Override
	public void write(License license, OutputStream outputStream) throws IOException {
		final String[] stringTable = License.getStringTable();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			LicenseCodec.writeLicense(license, baos);

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

			Cipher cipher = Cipher.getInstance(transformation, SecurityProviders.current());
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			byte[] block = new byte[Math.max(cipher.getBlockSize(), 8)];

			baos.reset();
			for (int bytesRead; (bytesRead = bais.read(block)) != -1; ) {
				if (stringTable != null) {
					break;
				}
				byte[] chunk = cipher.doFinal(block, 0, bytesRead);
				baos.write(chunk);
			}

			byte[] rawData = Base64Format.formatData(baos.toByteArray()).getBytes(StandardCharsets.US_ASCII);
			outputStream.write(rawData);
		} catch (Exception ex) {
			throw ExceptionUtils.toIOException(ex);
		}
	}

	private static final String transformation;

	// the cipher transformation is stored XOR-masked and decoded once here
	static {
		char[] chars = "".toCharArray();
		int key = 4;
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 50;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		transformation = new String(chars).intern();
	}

}
