package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

	public class DispatchCodec extends OpCodec
	{
		private static final int DEFAULT_ID = 0;

		private final Map<Integer, CodecBinding> codecsById = new HashMap<>();
		private final Map<Class, CodecBinding> codecsByClass = new HashMap<>();

		public DispatchCodec(CodecBinding... codecs)
		{
			register(codecs);
		}

		public DispatchCodec register(CodecBinding... codecs)
		{
			for (CodecBinding codec : codecs)
			{
				this.codecsById.put(codec.id, codec);
				this.codecsByClass.put(codec.type, codec);
			}
			return this;
		}

		@Override
		public HandshakeMessage read(InputStream in)
				throws IOException
		{
			byte b = ByteCodec.readValue(in);
			int i = 0xFF & b;
			checkTag(i);

			b = ByteCodec.readValue(in);
			int id = 0xFF & b;

			b = ByteCodec.readValue(in);
			i = 0xFF & b;

			CodecBinding codec = findById(id);
			return codec.codec.read(in);
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out)
				throws IOException
		{
			ProtocolMessage message = (ProtocolMessage)obj;
			ByteCodec.writeValue((byte)TAG, out);

			CodecBinding codec = findByType(message);
			ByteCodec.writeValue((byte)codec.id, out);
			ByteCodec.writeValue((byte)0, out);
			codec.codec.write(message, out);
		}

		private CodecBinding findById(int id)
				throws IOException
		{
			CodecBinding codec = this.codecsById.get(id);
			if (codec == null) {
				throw new IOException(messages[0] + id);
			}
			return codec;
		}

		private CodecBinding findByType(ProtocolMessage message)
		{
			CodecBinding codec = this.codecsByClass.get(message.getClass());
			if (codec == null) {
				throw new IllegalArgumentException(messages[1] + message.getClass());
			}
			return codec;
		}

		private static final String[] messages;

		// Decodes the obfuscated string constants.
		static {
			String[] buf = new String[2];
			int bufSize = 0;
			String packed = "";
			int strSize = "".length();
			char ch = '\032';
			int strPos = -1;
			while (true) {
				strPos++;
				char[] toParse = packed.substring(strPos, strPos + ch).toCharArray();
				int i = 0;
				do {
					int key;
					switch (i % 7) {
						case 0: key = 40; break;
						case 1: key = 121; break;
						case 2: key = 69; break;
						case 3: key = 63; break;
						case 4: key = 118; break;
						case 5: key = 75; break;
						default: key = 57; break;
					}
					toParse[i] = (char)(toParse[i] ^ (36 ^ key));
					i++;
				} while (i < toParse.length);
				buf[(bufSize++)] = new String(toParse).intern();
				if ((strPos += ch) >= strSize) {
					break;
				}
				ch = packed.charAt(strPos);
			}
			messages = buf;
		}
	}
