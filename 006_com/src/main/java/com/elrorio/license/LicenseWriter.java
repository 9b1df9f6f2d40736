package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class LicenseWriter implements DataWriter<License>
{

	private static final String transformation;

	static
	{
		transformation = decode("", 94);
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
					mask = 104;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 125;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 116;
					break;
			}
			chars[position] = (char) (chars[position] ^ (key ^ mask));
			position++;
		}
		while (position < chars.length);
		return new String(chars).intern();
	}

	private final PublicKey publicKey;

	public LicenseWriter(PublicKey publicKey)
	{
		Parameters.assertNotNull(publicKey);
		this.publicKey = publicKey;
	}

	@Override
	public void write(License value, OutputStream out) throws IOException
	{
		try
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			LicenseCodec.writeLicense(value, buf);
			byte[] in = buf.toByteArray();

			ByteArrayInputStream ain = new ByteArrayInputStream(in);
			Cipher cipher = Cipher.getInstance(transformation, ProviderSource.provider());
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			byte[] enc64BufIn = new byte[Math.max(cipher.getBlockSize(), 8)];
			buf.reset();
			int i;
			while ((i = ain.read(enc64BufIn)) != -1)
			{
				byte[] encBuf = cipher.doFinal(enc64BufIn, 0, i);
				buf.write(encBuf);
			}
			String enc64 = Base64Format.formatData(buf.toByteArray());
			out.write(enc64.getBytes(StandardCharsets.US_ASCII));
		}
		catch (Exception e)
		{
			throw ThrowableUtil.toIOException(e);
		}
	}
}
