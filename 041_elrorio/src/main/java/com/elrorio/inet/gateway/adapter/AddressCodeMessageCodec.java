package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;
import com.elrorio.util.io.StringCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AddressCodeMessageCodec implements DataCodec<Message> {

    @Override
    public void write(Message rawMessage, OutputStream os) throws IOException {
        AddressCodeMessage message = (AddressCodeMessage) rawMessage;
        StringCodec.writeString(message.name, StandardCharsets.UTF_8, os);
        StringCodec.writeString(message.address.getHost(), StandardCharsets.UTF_8, os);
        ShortCodec.writeShort((short) message.address.getPort(), os);
        ByteCodec.writeByte((byte)message.mode.code, os);
    }

    @Override
    public Message read(InputStream is) throws IOException {
        String name = StringCodec.readString(StandardCharsets.UTF_8, is);
        String addressValue = StringCodec.readString(StandardCharsets.UTF_8, is);
        int portValue = ShortCodec.readShort(is) & 0xffff;
        ConnectionMode mode = ConnectionMode.forCode(ByteCodec.readByte(is) & 0xff);
        return new AddressCodeMessage(name, new TransportAddress(addressValue, portValue), mode);
    }
}
