package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteIo;
import com.elrorio.util.io.ShortDataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class HostPortMessageCodec extends MessageCodec2 {

    private static final int DEFAULT_FLAG = 0;

    @Override
    public Message read(InputStream input) throws IOException {
        Preconditions[] registry = getRegistry();
        checkVersion(ByteIo.readByte(input) & 0xFF);
        int messageId = ByteIo.readByte(input) & 0xFF;
        ByteIo.readByte(input);
        InetAddress address = AddressCodec.readAddress(input);
        int port = ShortDataCodec.readShortBigEndian(input) & 0xFFFF;
        HostPortMessage message = new HostPortMessage(messageId, address, port);
        if (registry == null) {
            Preconditions.Flow.setFlags(new int[1]);
        }
        return message;
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        HostPortMessage hostPortMessage = (HostPortMessage) message;
        ByteIo.writeByte((byte) VERSION, output);
        ByteIo.writeByte((byte) hostPortMessage.code, output);
        ByteIo.writeByte((byte) DEFAULT_FLAG, output);
        AddressCodec.writeAddress(hostPortMessage.address, output);
        ShortDataCodec.writeShortBigEndian((short) hostPortMessage.port, output);
    }
}
