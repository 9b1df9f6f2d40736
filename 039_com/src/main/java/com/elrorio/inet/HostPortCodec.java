package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class HostPortCodec implements DataCodec<Message3> {

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        InetAddress inetAddress = InetAddressCodec.readAddress(inputStream);
        int n = 0xFFFF & ShortCodec.readBigEndianValue(inputStream);
        return new HostEndpoint(inetAddress, n);
    }

    @Override
    public void write(Message3 message3, OutputStream outputStream) throws IOException {
        HostEndpoint hostEndpoint = (HostEndpoint)((Object)message3);
        InetAddressCodec.writeAddress(hostEndpoint.address, outputStream);
        ShortCodec.writeBigEndianValue((short)hostEndpoint.port, outputStream);
    }
}
