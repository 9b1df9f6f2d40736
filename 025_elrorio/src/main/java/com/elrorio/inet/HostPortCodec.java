package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

	public class HostPortCodec extends OpCodec
	{
		private static final int FLAG = 0;

		@Override
		public HandshakeMessage read(InputStream in)
				throws IOException
		{
			int tag = 0xFF & ByteCodec.readValue(in);
			checkTag(tag);

			byte b = ByteCodec.readValue(in);
			int status = 0xFF & b;

			int stop = computeFlag();

			b = ByteCodec.readValue(in);
			int j = 0xFF & b;

			InetAddress host = InetAddressCodec.readAddress(in);
			short s = ShortCodec.readBigEndianValue(in);
			int port = 0xFFFF & s;
			ConnectResponse response = new ConnectResponse(status, host, port);
			if (stop == 0) {
				Parameters.setValues(new String[4]);
			}
			return response;
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out)
				throws IOException
		{
			ConnectResponse hostPort = (ConnectResponse)obj;
			ByteCodec.writeValue((byte)TAG, out);
			ByteCodec.writeValue((byte)hostPort.reply, out);
			ByteCodec.writeValue((byte)0, out);

			InetAddressCodec.writeAddress(hostPort.address, out);
			ShortCodec.writeBigEndianValue((short)hostPort.port, out);
		}
	}
