package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PaddedMessageCodec implements DataCodec<Message2> {


    @Override
    public Message2 read(InputStream input) throws IOException {
        FixedStringIo.readFixed(2, input);
        return new PaddedMessage();
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        // the cast rejects other message types
        PaddedMessage paddedMessage = (PaddedMessage) message;
        FixedStringIo.writeFixed("", 2, output);
    }


}
