package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class SocksRequestCodec extends MessageFormat {

    private static final int ZERO = 0;

    @Override
    public Message2 read(InputStream in) throws IOException {

        int version  = ByteCodec.readValue(in) & 0xff;
        checkVersion(version);

        int command = ByteCodec.readValue(in) & 0xff;
        int flags = ByteCodec.readValue(in) & 0xff;

        final InetAddress address = AddressCodec.readAddress(in);
        final int port = ShortCodec.readBigEndianValue(in) & 0xffff;

        return new ConnectMessage(command, address, port);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {

        final ConnectMessage message = (ConnectMessage) m;

        ByteCodec.writeValue((byte) 5, out);
        ByteCodec.writeValue((byte) message.command, out);
        ByteCodec.writeValue((byte) ZERO, out);
        AddressCodec.writeAddress(message.address, out);
        ShortCodec.writeBigEndianValue((short) message.port, out);
    }
}
