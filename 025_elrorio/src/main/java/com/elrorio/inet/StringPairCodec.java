package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ByteStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

	public class StringPairCodec extends BaseCodec
	{
		@Override
		public HandshakeMessage read(InputStream in) throws IOException
		{
			checkTag(0xFF & ByteCodec.readValue(in));
			String username = ByteStringCodec.readValue(StandardCharsets.UTF_8, in);
			String password = ByteStringCodec.readValue(StandardCharsets.UTF_8, in);
			return new PasswordRequest(username, password);
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out) throws IOException
		{
			PasswordRequest pass = (PasswordRequest)obj;
			ByteCodec.writeValue((byte)TAG, out);
			ByteStringCodec.writeValue(pass.username, StandardCharsets.UTF_8, out);
			ByteStringCodec.writeValue(pass.password, StandardCharsets.UTF_8, out);
		}
	}
