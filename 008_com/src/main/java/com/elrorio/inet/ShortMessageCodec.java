package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortMessageCodec extends MessageCodec5 {

    public Message2 read(InputStream inputStream) throws IOException {
        byte[] data = ShortByteArrayCodec.readBigEndianValue(inputStream);
        return new BinaryValue(data);
    }

    public void write(Message2 message, OutputStream outputStream) throws IOException {
        BinaryValue binaryValue = (BinaryValue) message;
        ShortByteArrayCodec.writeBigEndianValue(binaryValue.data, outputStream);
    }
}
