package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortDataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class InetAddressSocketCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        InetAddress address = AddressCodec.readAddress(input);
        int port = ShortDataCodec.readShortBigEndian(input) & 0xFFFF;
        return new AddressSocketMessage(address, port);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        AddressSocketMessage addressSocketMessage = (AddressSocketMessage) message;
        AddressCodec.writeAddress(addressSocketMessage.address, output);
        ShortDataCodec.writeShortBigEndian((short) addressSocketMessage.port, output);
    }
}
