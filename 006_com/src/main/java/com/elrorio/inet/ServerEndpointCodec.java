package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class ServerEndpointCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {
        InetAddress inetAddress = InetAddressCodec.readAddress(is);
        int port = ShortCodec.readBigEndianValue(is) & 0xFFFF;
        return new ServerEndpoint(inetAddress, port);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        ServerEndpoint serverEndpoint = (ServerEndpoint) message;
        InetAddressCodec.writeAddress(serverEndpoint.address, os);
        ShortCodec.writeBigEndianValue((short) serverEndpoint.port, os);
    }
}
