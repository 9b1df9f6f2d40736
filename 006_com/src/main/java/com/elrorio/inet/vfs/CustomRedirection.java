package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.net.URI;

@ApplicationMarker
public class CustomRedirection implements LoginRedirection<CustomRedirection.Handler>
{
	public final String path;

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
				mask = 19;
				break;
			case 1:
				mask = 51;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 84;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 41;
				break;
			default:
				mask = 23;
				break;
			}
			chars[index] = (char) (chars[index] ^ (42 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public CustomRedirection(String path)
	{
		Parameters.assertNotNull(path);
		this.path = path;
	}

	@Override
	public URI accept(Handler handler)
	{
		return handler.handle(this);
	}

	@Override
	public String toString()
	{
		return toStringPrefix + this.path + '\'' + '}';
	}

	@ApplicationMarker
	public interface Handler extends HandlerBase
	{
		URI handle(CustomRedirection redirection);
	}
}
