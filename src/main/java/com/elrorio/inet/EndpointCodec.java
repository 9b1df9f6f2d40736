package com.elrorio.inet;

import com.elrorio.ReadableCodec;
import com.elrorio.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * Parameter codec which allows address:port parsing.
 */
public class EndpointCodec implements ReadableCodec<CapabilityFlags> {

    @Override
    public CapabilityFlags read(InputStream input) throws IOException {
        InetAddress address = InetAddressIo.readAddress(input);
        int port = ShortSerializer.readBigEndianShort(input) & 0xFFFF;
        return new LocalEndpoint(address, port);
    }

    @Override
    public void write(CapabilityFlags p, OutputStream output) throws IOException {
        LocalEndpoint lp = (LocalEndpoint) p;
        InetAddressIo.writeAddress(lp.address, output);
        ShortSerializer.writeBigEndianShort((short) lp.port, output);
    }

}
