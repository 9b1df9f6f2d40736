package com.elrorio.inet;

import com.elrorio.ReadableCodec;
import com.elrorio.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.nio.charset.StandardCharsets;

public class HostCodec implements ReadableCodec<InetMessage> {

    @Override
    public InetMessage read(InputStream in) throws IOException {
        int id = ShortSerializer.readBigEndianShort(in) & 0xFFFF;
        Inet4Address address = AddressIo.readAddress(in);
        String name = StringIo.readString(StandardCharsets.US_ASCII, in);
        return new NamedIpv4Endpoint(id, address, name);
    }

    @Override
    public void write(InetMessage obj, OutputStream out) throws IOException {
        NamedIpv4Endpoint endpoint = (NamedIpv4Endpoint) obj;
        ShortSerializer.writeBigEndianShort((short) endpoint.id, out);
        AddressIo.writeAddress(endpoint.address, out);
        StringIo.writeString(endpoint.name, StandardCharsets.US_ASCII, out);

    }
}
