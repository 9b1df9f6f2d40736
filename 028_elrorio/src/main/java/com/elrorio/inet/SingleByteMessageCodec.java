package com.elrorio.inet;

import com.elrorio.util.io.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SingleByteMessageCodec extends MessageCodec2 {

    @Override
    public Message read(InputStream input) throws IOException {
        checkVersion(ByteIo.readByte(input) & 0xFF);

        int b = ByteIo.readByte(input) & 0xFF;
        return new SingleByteMessage(b);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SingleByteMessage singleByteMessage = (SingleByteMessage) message;

        ByteIo.writeByte((byte) VERSION, output);
        ByteIo.writeByte((byte) singleByteMessage.value, output);
    }
}
