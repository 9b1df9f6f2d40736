package com.elrorio.inet;

import com.elrorio.ReadableCodec;
import com.elrorio.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EndpointCodec2 implements ReadableCodec<CapabilityFlags> {

    @Override
    public CapabilityFlags read(InputStream inputStream) throws IOException {
        InetAddress address = InetAddressIo.readAddress(inputStream);
        int port = ShortSerializer.readBigEndianShort(inputStream) & 0xffff;
        return new HostEndpoint(address, port);
    }

    @Override
    public void write(CapabilityFlags value, OutputStream outputStream) throws IOException {
        HostEndpoint endpoint = (HostEndpoint) value;
        InetAddressIo.writeAddress(endpoint.address, outputStream);
        ShortSerializer.writeBigEndianShort((short) endpoint.port, outputStream);
    }
}
