package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

	public abstract class BaseCodec implements DataCodec<HandshakeMessage>
	{
		protected static final int TAG = 0x01;

		protected void checkTag(int tag) throws IOException
		{
			if (tag != TAG) {
				throw new IOException(errorPrefix + tag);
			}
		}

		private static final String errorPrefix;

		// Decodes the obfuscated string constant.
		static {
			char[] toParse = "".toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 71; break;
					case 1: key = 27; break;
					case 2: key = 82; break;
					case 3: key = 43; break;
					case 4: key = 68; break;
					case 5: key = 51; break;
					default: key = 90; break;
				}
				toParse[i] = (char)(toParse[i] ^ (90 ^ key));
				i++;
			} while (i < toParse.length);
			errorPrefix = new String(toParse).intern();
		}
	}
