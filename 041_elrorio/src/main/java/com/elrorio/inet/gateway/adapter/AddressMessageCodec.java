package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;
import com.elrorio.util.io.StringCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AddressMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message rawMessage, OutputStream os) throws IOException {
        AdapterMessage message = (AdapterMessage) rawMessage;

        StringCodec.writeString(message.name, StandardCharsets.UTF_8, os);
        StringCodec.writeString(message.address.getHost(), StandardCharsets.UTF_8, os);
        ShortCodec.writeShort((short) message.address.getPort(), os);
    }

    @Override
    public Message read(InputStream is) throws IOException {
        String name = StringCodec.readString(StandardCharsets.UTF_8, is);
        String address = StringCodec.readString(StandardCharsets.UTF_8, is);
        int port = ShortCodec.readShort(is) & 0xffff;
        return new AdapterMessage(name, new TransportAddress(address, port));
    }
}
