package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseReader implements DataReader<License>
{
	private static final String transformation;

	static
	{
		transformation = decode("", 13);
	}

	private static String decode(String text, int key)
	{
		char[] chars = text.toCharArray();
		int position = 0;
		do
		{
			int mask;
			switch (position % 7)
			{
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 105;
					break;
			}
			chars[position] = (char) (chars[position] ^ (key ^ mask));
			position++;
		}
		while (position < chars.length);
		return new String(chars).intern();
	}

	private final PrivateKey privateKey;

	public LicenseReader(PrivateKey privateKey)
	{
		Parameters.assertNotNull(privateKey);
		this.privateKey = privateKey;
	}

	@Override
	public License read(InputStream in) throws IOException
	{
		try
		{
			String enc64 = StreamUtils.readString(in, StandardCharsets.US_ASCII);
			byte[] enc = Base64Format.parseData(enc64);

			ByteArrayInputStream encIn = new ByteArrayInputStream(enc);
			Cipher cipher = Cipher.getInstance(transformation, ProviderSource.provider());
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] buf = new byte[Math.max(cipher.getBlockSize(), 8)];
			int i;
			while ((i = encIn.read(buf)) != -1)
			{
				byte[] decBuf = cipher.doFinal(buf, 0, i);
				out.write(decBuf);
			}

			return LicenseCodec.readLicense(new ByteArrayInputStream(out.toByteArray()));
		}
		catch (Exception e)
		{
			throw ThrowableUtil.toIOException(e);
		}
	}
}
