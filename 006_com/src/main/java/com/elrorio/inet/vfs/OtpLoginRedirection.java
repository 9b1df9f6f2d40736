/*
 * Redirection kind whose URI comes from its handler through double dispatch; its toString returns
 * a fixed text decoded once when the class loads.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.URI;

public class OtpLoginRedirection implements LoginRedirection<OtpLoginRedirection.Handler>
{
	private static final String text;

	static
	{
		// Decoding runs once here, so every toString call returns the same interned string.
		text = decode("", 75);
	}

	public OtpLoginRedirection()
	{
	}

	@Override
	public URI accept(Handler handler)
	{
		return handler.handle(this);
	}

	@Override
	public String toString()
	{
		return text;
	}

	// unmasks a stored string with the given key
	private static String decode(String s, int key)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int mask;
			// The mask cycles over seven values by index; with key 75, position 0 uses 75 ^ 96 =
			// 43.
			switch (i % 7)
			{
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

	@ApplicationMarker
	public interface Handler extends LoginRedirection.HandlerBase
	{
		URI handle(OtpLoginRedirection otpLoginRedirection);
	}
}
