package com.elrorio.inet;

import com.elrorio.ShortSerializer;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class InetAddressPortCodec implements Serializer<InetConstants> {

	@Override
	public InetConstants read(InputStream in) throws IOException {
		InetAddress address = AddressCodec2.read(in);
		int port = ShortSerializer.readBigEndian(in) & 0xFFFF;

		return new AddressEndpoint2(address, port);
	}

	@Override
	public void write(InetConstants client, OutputStream out) throws IOException {
		AddressEndpoint2 endpoint = (AddressEndpoint2) client;

		AddressCodec2.write(endpoint.address, out);
		ShortSerializer.writeBigEndian((short) endpoint.port, out);
	}
}
