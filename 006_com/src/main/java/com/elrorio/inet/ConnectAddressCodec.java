package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class ConnectAddressCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        InetAddress address = AddressIo.readAddress(in);
        int port = ShortCodec.readBigEndianValue(in) & 0xffff;
        return new ConnectAddressMessage(address, port);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        ConnectAddressMessage connectAddressMessage = (ConnectAddressMessage) m;
        AddressIo.writeAddress(connectAddressMessage.address, out);
        ShortCodec.writeBigEndianValue((short) connectAddressMessage.port, out);
    }

}
