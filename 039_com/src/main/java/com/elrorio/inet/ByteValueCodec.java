package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteValueCodec extends AbstractPacketCodec {

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        int n = 0xFF & ByteCodec.readValue(inputStream);
        this.checkVersion(n);
        n = 0xFF & ByteCodec.readValue(inputStream);
        return new ByteMessage(n);
    }

    @Override
    public void write(Message3 message3, OutputStream outputStream) throws IOException {
        ByteMessage byteMessage = (ByteMessage)((Object)message3);
        ByteCodec.writeValue((byte)5, outputStream);
        ByteCodec.writeValue((byte)byteMessage.value, outputStream);
    }
}
