package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.nio.charset.StandardCharsets;

/**
 * IP address messages codec.
 */
public class AddressMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int port = ShortCodec.readShort(in) & 0xffff;
        Inet4Address address = Ipv4Codec.readAddress(in);
        String comment = AsciiStringCodec.readString(StandardCharsets.US_ASCII, in);
        return new AddressMessage(port, address, comment);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        AddressMessage am = (AddressMessage) message;
        ShortCodec.writeShort((short) am.port, out);
        Ipv4Codec.writeAddress(am.address, out);
        AsciiStringCodec.writeString(am.comment, StandardCharsets.US_ASCII, out);
    }
}
