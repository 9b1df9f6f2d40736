package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

	public abstract class OpCodec implements DataCodec<HandshakeMessage>
	{
		protected static final int TAG = 0x05;

		protected void checkTag(int tag) throws IOException
		{
			if (tag != TAG) {
				throw new IOException(errorPrefix + tag);
			}
		}

		public static void setState(int state) {
			OpCodec.state = state;
		}

		public static int getState() {
			return state;
		}

		public static int computeFlag()
		{
			int state = getState();
			if (state == 0) {
				return 8;
			}
			return 0;
		}

		private static int state;

		static
		{
			setState(0);
		}

		private static final String errorPrefix;

		// Decodes the obfuscated string constant.
		static {
			char[] toParse = "".toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 107; break;
					case 1: key = 27; break;
					case 2: key = 124; break;
					case 3: key = 22; break;
					case 4: key = 16; break;
					case 5: key = 95; break;
					default: key = 58; break;
				}
				toParse[i] = (char)(toParse[i] ^ (48 ^ key));
				i++;
			} while (i < toParse.length);
			errorPrefix = new String(toParse).intern();
		}
	}
