package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.inet.proxy.protocol.socks.v5.model.SocketMessage;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.data.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EndpointCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        InetAddress address = AddressIo.read(in);
        int port = ShortIo.read(in) & 0xffff;
        return new SocketMessage(address, port);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        SocketMessage socketMessage = (SocketMessage) value;
        AddressIo.write(socketMessage.address, out);
        ShortIo.write((short) socketMessage.port, out);
    }

}
