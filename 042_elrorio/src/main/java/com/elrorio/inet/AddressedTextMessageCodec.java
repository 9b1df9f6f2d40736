package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AddressedTextMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String text = TextStreams.readUtf8String(input);
        Options options = OptionCodecs.readOptions(input);
        return new AddressedTextMessage(id, text, options);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        AddressedTextMessage atm = (AddressedTextMessage) message;
        IntStreams.writeInt(atm.id, output);
        TextStreams.writeUtf8String(atm.text, output);
        OptionCodecs.writeOptions(atm.options, output);
    }

}
