package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.nio.charset.StandardCharsets;

public class ForwardAddressCodec implements DataCodec<ProxyMessage> {

    @Override
    public ProxyMessage read(InputStream in) throws IOException {

        int port = ShortCodec.readBigEndianValue(in) & 0xFFFF;
        Inet4Address address = Ipv4Codec.readAddress(in);
        String host = StringCodec2.read(StandardCharsets.US_ASCII, in);
        return new ForwardAddress(port, address, host);
    }

    @Override
    public void write(ProxyMessage abstractMessage, OutputStream out) throws IOException {

        ForwardAddress forwardAddress = (ForwardAddress) abstractMessage;
        ShortCodec.writeBigEndianValue((short) forwardAddress.port, out);
        Ipv4Codec.writeAddress(forwardAddress.address, out);
        StringCodec2.write(forwardAddress.host, StandardCharsets.US_ASCII, out);
    }
}
