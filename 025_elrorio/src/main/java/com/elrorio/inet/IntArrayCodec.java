package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	public class IntArrayCodec extends OpCodec
	{
		@Override
		public HandshakeMessage read(InputStream in) throws IOException
		{
			byte b = ByteCodec.readValue(in);
			int i = 0xFF & b;

			int tag = computeFlag();

			checkTag(i);

			i = 0xFF & ByteCodec.readValue(in);
			int[] methods = new int[i];
			for (int index = 0; index < methods.length; index++)
			{
				b = ByteCodec.readValue(in);
				i = 0xFF & b;

				methods[index] = i;
				if (tag == 0)
				{
					break;
				}
			}
			AuthMethodRequest request = new AuthMethodRequest(methods);
			if (Parameters.getValues() != null) {
				setState(++tag);
			}
			return request;
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out) throws IOException
		{
			AuthMethodRequest authMethods = (AuthMethodRequest)obj;

			int i = computeFlag();

			ByteCodec.writeValue((byte)TAG, out);
			ByteCodec.writeValue((byte)authMethods.methods.length, out);
			for (int index = 0; index < authMethods.methods.length; index++)
			{
				ByteCodec.writeValue((byte)authMethods.methods[index], out);
				if (i == 0)
				{
					break;
				}
			}
		}
	}
