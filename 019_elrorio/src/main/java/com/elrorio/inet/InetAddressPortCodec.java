package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class InetAddressPortCodec implements DataCodec<Message4> {

    public Message4 read(InputStream input) throws IOException {
        InetAddress address = AddressCodecUtil.readAddress(input);
        int port = ShortCodec.readBigEndian(input) & 65535;
        return new InetSocketAddressPayload(address, port);
    }

    public void write(Message4 message, OutputStream output)
            throws IOException {
        InetSocketAddressPayload payload =
                (InetSocketAddressPayload) message;
        AddressCodecUtil.writeAddress(payload.address, output);
        ShortCodec.writeBigEndian((short) payload.port, output);
    }
}
