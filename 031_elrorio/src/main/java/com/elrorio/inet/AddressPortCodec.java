package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class AddressPortCodec implements com.elrorio.Serializer<InetConstants> {

    @Override
    public InetConstants read(InputStream in) throws IOException {
        InetAddress address = AddressCodec2.read(in);
        int port = com.elrorio.ShortSerializer.readBigEndian(in) & 0xffff;
        return new SocketEndpoint(address, port);
    }

    @Override
    public void write(InetConstants addressPort, OutputStream out) throws IOException {
        SocketEndpoint socketEndpoint = (SocketEndpoint) addressPort;
        AddressCodec2.write(socketEndpoint.address, out);
        com.elrorio.ShortSerializer.writeBigEndian((short) socketEndpoint.port, out);
    }

}
