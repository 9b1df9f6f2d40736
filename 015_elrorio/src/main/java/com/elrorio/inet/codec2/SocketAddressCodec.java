package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.protocol.socks.v5.model.AddressPortMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.data.ShortIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class SocketAddressCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        InetAddress address = AddressIo.read(in);
        int port = ShortIo.read(in) & 0xffff;
        return new AddressPortMessage(address, port);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        AddressPortMessage AddressPortMessage = (AddressPortMessage) value;
        AddressIo.write(AddressPortMessage.address, out);
        ShortIo.write((short) AddressPortMessage.port, out);
    }

}
