package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	public class IndexCodec extends OpCodec
	{
		@Override
		public HandshakeMessage read(InputStream in) throws IOException
		{
			checkTag(0xFF & ByteCodec.readValue(in));
			int index = 0xFF & ByteCodec.readValue(in);
			return new AuthMethodResponse(index);
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out) throws IOException
		{
			AuthMethodResponse authMethod = (AuthMethodResponse)obj;
			ByteCodec.writeValue((byte)TAG, out);
			ByteCodec.writeValue((byte)authMethod.index, out);
		}
	}
