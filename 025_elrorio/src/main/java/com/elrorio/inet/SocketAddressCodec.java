package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

	public class SocketAddressCodec implements DataCodec<HandshakeMessage>
	{
		@Override
		public HandshakeMessage read(InputStream in)
				throws IOException
		{
			InetAddress host = InetAddressCodec.readAddress(in);
			short s = ShortCodec.readBigEndianValue(in);
			int port = s & 0xFFFF;
			return new SocketEndpoint(host, port);
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out)
				throws IOException
		{
			SocketEndpoint address = (SocketEndpoint)obj;
			InetAddressCodec.writeAddress(address.address, out);
			ShortCodec.writeBigEndianValue((short)address.port, out);
		}
	}
