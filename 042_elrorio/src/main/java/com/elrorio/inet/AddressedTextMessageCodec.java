package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AddressedTextMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = UnsignedIntStreams.readInt(input);
        String text = TextStreams.readUtf8(input);
        Options options = OptionCodecs.readOptions(input);
        return new AddressedTextMessage(id, text, options);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        AddressedTextMessage atm = (AddressedTextMessage) message;
        UnsignedIntStreams.writeInt(atm.id, output);
        TextStreams.writeUtf8(atm.text, output);
        OptionCodecs.writeOptions(atm.options, output);
    }

}
