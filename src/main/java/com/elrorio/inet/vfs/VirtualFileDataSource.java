package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VirtualFileDataSource implements DataSource
{
	private final VirtualFile file;

	private static final String toStringPrefix;

	static {
		toStringPrefix = decodePrefix("");
	}

	// Each char is XOR-ed with a fixed key and a mask rotating over 7 values.
	private static String decodePrefix(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 69;
				break;
			case 4:
				mask = 27;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 13;
				break;
			}
			chars[index] = (char) (chars[index] ^ (39 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public VirtualFileDataSource(VirtualFile file)
	{
		Assert.notNull(file);
		this.file = file;
	}

	@Override
	public boolean writeAllowed()
	{
		return true;
	}

	@Override
	public boolean readAllowed()
	{
		return VirtualFileUtils.isReadable(this.file, false);
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		return this.file.openInputStream(0L);
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return this.file.openOutputStream(0L, true);
	}

	@Override
	public String toString()
	{
		return toStringPrefix + this.file + '}';
	}
}
