package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

	public class ServerAddressCodec implements DataCodec<HandshakeMessage>
	{
		@Override
		public HandshakeMessage read(InputStream in) throws IOException
		{
			InetAddress host = InetAddressCodec.readAddress(in);
			short s = ShortCodec.readBigEndianValue(in);
			int port = 0xFFFF & s;
			return new ConnectRequest(host, port);
		}

		@Override
		public void write(HandshakeMessage obj, OutputStream out) throws IOException
		{
			ConnectRequest hostPort = (ConnectRequest)obj;
			InetAddressCodec.writeAddress(hostPort.address, out);
			ShortCodec.writeBigEndianValue((short)hostPort.port, out);
		}
	}
