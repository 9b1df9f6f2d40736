package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FullMessageCodec extends MessageCodec5 {

    public FullMessageCodec(DataCodec<Attribute2> codec) {
        super(codec);
    }

    @Override
    public Message5 read(InputStream stream) throws IOException {

        int messageCode = readUnsignedByte(stream);
        int numAttributes = readUnsignedShort(stream);
        byte[] token = readBlock(stream);
        List attributes = readAttributes(numAttributes, attributeCodec, stream);
        return new RequestMessage(messageCode, token, attributes);
    }

    @Override
    public void write(Message5 message, OutputStream stream) throws IOException {

        RequestMessage requestMessage = (RequestMessage) message;
        writeMessage(requestMessage, attributeCodec, stream);
    }
}
