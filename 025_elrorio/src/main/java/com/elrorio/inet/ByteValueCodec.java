package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	public class ByteValueCodec extends BaseCodec
	{
		@Override
		public HandshakeMessage read(InputStream in) throws IOException
		{
			checkTag(0xFF & ByteCodec.readValue(in));
			int value = 0xFF & ByteCodec.readValue(in);
			return new PasswordResponse(value);
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out) throws IOException
		{
			PasswordResponse response = (PasswordResponse)obj;
			ByteCodec.writeValue((byte)TAG, out);
			ByteCodec.writeValue((byte)response.value, out);
		}
	}
