package com.elrorio.util.serialization;

import com.elrorio.util.io.DataSource;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceSource implements DataSource {

	private final String resourceName;

	public ResourceSource(String resourceName) {
		Assert.notNull(resourceName);
		this.resourceName = resourceName;
	}

	public boolean writeAllowed() {
		return false;
	}

	public boolean readAllowed() {
		try {
			getInputStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public InputStream getInputStream() throws IOException {
		InputStream is = getClass().getClassLoader().getResourceAsStream(resourceName);
		if (is == null) {
			throw new IOException(messages[1]);
		}
		return is;
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException(messages[0]);
	}

	@Override
	public String toString() {
		String result =
                messages[2] + this.resourceName + '\'';
		return result + "";
	}
	private static final String[] messages = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

	private static char[] xorChars(String s)
	{	char[] chars = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x58;
		return chars;
	}

	private static String decodeString(char[] chars)
	{	int length = chars.length;
		char[] decoded = chars;
		for(int i = 0; i < length; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 88;
					break;
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}
		return new String(decoded).intern();
	}

}
