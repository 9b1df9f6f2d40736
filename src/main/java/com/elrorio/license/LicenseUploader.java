package com.elrorio.license;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;

public class LicenseUploader
{

	private final TransportAddress address;
	private final DataWriter<License> writer;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[5];
		int count = unpack("", 5, 118, decoded, 0);
		unpack("", 19, 107, decoded, count);
		strings = decoded;
	}

	// Each chunk after the first is prefixed with its length.
	private static int unpack(String packed, int firstLength, int key, String[] target, int index)
	{
		int length = firstLength;
		int offset = 0;
		while (true)
		{
			target[index++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
				return index;
			length = packed.charAt(offset);
			offset++;
		}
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
					mask = 4;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 56;
					break;
			}
			chars[position] = (char) (chars[position] ^ (key ^ mask));
			position++;
		}
		while (position < chars.length);
		return new String(chars).intern();
	}

	public static LicenseUploader create(TransportAddress address, PublicKey key)
	{
		return new LicenseUploader(address, new LicenseWriter(key));
	}

	public LicenseUploader(TransportAddress address, DataWriter<License> writer)
	{
		Parameters.assertNotNull(address);
		this.address = address;

		Parameters.assertNotNull(writer);
		this.writer = writer;
	}

	public void submit(License license) throws LicenseRevokedException
	{
		HttpURLConnection conn = null;
		try
		{
			conn = openConnection();
			byte[] body = serialize(license);
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream())
			{
				out.write(body);
				out.flush();
			}

			checkResponse(conn);
		}
		catch (LicenseRevokedException e)
		{
			throw e;
		}
		catch (Exception ignore)
		{
		}
		finally
		{
			StreamUtils.closeQuietly(conn);
		}
	}

	private byte[] serialize(License license) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.write(license, out);
		return out.toByteArray();
	}

	private HttpURLConnection openConnection() throws Exception
	{
		URL url = new URL(strings[0], address.getHost(), address.getPort(), strings[3]);
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
		conn.setRequestMethod(strings[1]);
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty(strings[4], strings[2]);
		return conn;
	}

	private void checkResponse(HttpURLConnection conn) throws Exception
	{
		int code = conn.getResponseCode();
		if (code == 410)
			throw new LicenseRevokedException();
	}

}
