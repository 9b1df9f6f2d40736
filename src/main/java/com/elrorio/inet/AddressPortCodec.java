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
public class AddressPortCodec implements ReadableCodec<CapabilityFlags> {

    @Override
    public CapabilityFlags read(InputStream input) throws IOException {
        InetAddress address = InetAddressIo.readAddress(input);
        int port = ShortSerializer.readBigEndianShort(input) & 0xFFFF;
        return new RemoteEndpoint(address, port);
    }

    @Override
    public void write(CapabilityFlags p, OutputStream output) throws IOException {
        RemoteEndpoint sp = (RemoteEndpoint) p;
        InetAddressIo.writeAddress(sp.address, output);
        ShortSerializer.writeBigEndianShort((short) sp.port, output);
    }

}
