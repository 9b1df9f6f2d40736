package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class ClientEndpointCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {
        InetAddress inetAddress = InetAddressCodec.readAddress(is);
        int port = ShortCodec.readBigEndianValue(is) & 0xFFFF;
        return new ClientEndpoint(inetAddress, port);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        ClientEndpoint clientEndpoint = (ClientEndpoint) message;
        InetAddressCodec.writeAddress(clientEndpoint.address, os);
        ShortCodec.writeBigEndianValue((short) clientEndpoint.port, os);
    }
}
