package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class BoundAddressCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        InetAddress address = AddressIo.readAddress(in);
        int port = ShortCodec.readBigEndianValue(in) & 0xffff;
        return new BoundAddressMessage(address, port);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        BoundAddressMessage bundleAddressMessage = (BoundAddressMessage) m;
        AddressIo.writeAddress(bundleAddressMessage.address, out);
        ShortCodec.writeBigEndianValue((short) bundleAddressMessage.port, out);
    }

}
