package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.net.URI;

@ApplicationMarker
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection.Handler>
{
	private String directory;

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
				mask = 110;
				break;
			case 1:
				mask = 111;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 81;
				break;
			case 4:
				mask = 9;
				break;
			case 5:
				mask = 41;
				break;
			default:
				mask = 58;
				break;
			}
			chars[index] = (char) (chars[index] ^ (15 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public DirectoryRedirection(String directory)
	{
		Assert.notNull(directory);
		this.directory = directory;
	}

	public DirectoryRedirection()
	{
		this("");
	}

	@Override
	public URI accept(Handler handler)
	{
		return handler.handle(this);
	}

	public String getDirectory()
	{
		return this.directory;
	}

	public void setDirectory(String directory)
	{
		Assert.notNull(directory);
		this.directory = directory;
	}

	@Override
	public String toString()
	{
		return toStringPrefix + this.directory + '\'' + '}';
	}

	@ApplicationMarker
	public interface Handler extends HandlerBase
	{
		URI handle(DirectoryRedirection redirection);
	}
}
