package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class AddressedMessageCodec extends AbstractMessageCodec {

    private static final int DEFAULT_ID = 0;

    @Override
    public Message2 read(InputStream is) throws IOException {
        int version = ByteCodec.readValue(is) & 0xFF;
        String[] originalStrings = getStrings();
        checkVersion(version);
        int messageId = ByteCodec.readValue(is) & 0xFF;
        // skip the zero byte that write puts here
        ByteCodec.readValue(is);
        InetAddress inetAddress = InetAddressCodec.readAddress(is);
        int port = ShortCodec.readBigEndianValue(is) & 0xFFFF;

        AddressedMessage addressedMessage = new AddressedMessage(messageId, inetAddress, port);
        if (originalStrings != null) Parameters.setFlags(new int[5]);
        return addressedMessage;
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        AddressedMessage addressedMessage = (AddressedMessage) message;
        ByteCodec.writeValue((byte) VERSION, os);
        ByteCodec.writeValue((byte) addressedMessage.messageId, os);
        ByteCodec.writeValue((byte) DEFAULT_ID, os);
        InetAddressCodec.writeAddress(addressedMessage.address, os);
        ShortCodec.writeBigEndianValue((short) addressedMessage.port, os);
    }
}
