package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompositeCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        final int number = IntEncoding.read(2, inputStream);
        boolean flag = BooleanEncoding.read(inputStream);
        String name = StringEncoding.read(3, inputStream);
        return new CompositeMessage(number, flag, name);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        CompositeMessage compositeMessage = (CompositeMessage) message;
        IntEncoding.write(compositeMessage.number, 2, outputStream);
        BooleanEncoding.write(compositeMessage.flag, outputStream);
        StringEncoding.write(compositeMessage.name, 3, outputStream);
    }
}
