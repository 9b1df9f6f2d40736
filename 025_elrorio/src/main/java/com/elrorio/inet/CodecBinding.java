package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

	public class CodecBinding
	{
		public final int id;
		public final Class type;
		public final DataCodec<HandshakeMessage> codec;

		public CodecBinding(int id, Class type, DataCodec<HandshakeMessage> codec)
		{
			this.id = id;
			Parameters.assertNotNull(type);
			this.type = type;
			Parameters.assertNotNull(codec);
			this.codec = codec;
		}

		@Override
		public String toString()
		{
			StringBuilder value = new StringBuilder();
			return value.append(names[1]).append(this.id).append(names[0]).append(this.type)
					.append(names[2]).append(this.codec).append('}').toString();
		}

		private static final String[] names;

		// Decodes the obfuscated string constants.
		static {
			String[] buf = new String[3];
			int bufSize = 0;
			String packed = "";
			int strSize = "".length();
			char ch = '\017';
			int strPos = -1;
			while (true) {
				strPos++;
				char[] toParse = packed.substring(strPos, strPos + ch).toCharArray();
				int i = 0;
				do {
					int key;
					switch (i % 7) {
						case 0: key = 101; break;
						case 1: key = 111; break;
						case 2: key = 23; break;
						case 3: key = 64; break;
						case 4: key = 12; break;
						case 5: key = 58; break;
						default: key = 125; break;
					}
					toParse[i] = (char)(toParse[i] ^ (119 ^ key));
					i++;
				} while (i < toParse.length);
				buf[(bufSize++)] = new String(toParse).intern();
				if ((strPos += ch) >= strSize) {
					break;
				}
				ch = packed.charAt(strPos);
			}
			names = buf;
		}
	}
