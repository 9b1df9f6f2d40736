package com.elrorio.inet;

import com.elrorio.ShortSerializer;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.nio.charset.StandardCharsets;

public class Inet4AddressCodec implements Serializer<Defaults> {

	@Override
	public Defaults read(InputStream in) throws IOException {
		int port = ShortSerializer.readBigEndian(in) & 0xFFFF;

		Inet4Address address = Inet4Addresses.readAddress(in);
		String name = NullTerminatedString.readCString(StandardCharsets.US_ASCII, in);

		return new Ipv4Endpoint2(port, address, name);
	}

	@Override
	public void write(Defaults client, OutputStream out) throws IOException {
		Ipv4Endpoint2 endpoint = (Ipv4Endpoint2) client;

		ShortSerializer.writeBigEndian((short) endpoint.port, out);

		Inet4Addresses.writeAddress(endpoint.address, out);
		NullTerminatedString.writeCString(endpoint.host, StandardCharsets.US_ASCII, out);
	}
}
