package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextInfoMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String text = TextStreams.readUtf8String(input);
        Options options = OptionCodecs.readOptions(input);
        return new TextInfoMessage(id, text, options);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        TextInfoMessage tim = (TextInfoMessage)message;
        IntStreams.writeInt(tim.id, output);
        TextStreams.writeUtf8String(tim.text, output);
        OptionCodecs.writeOptions(tim.options, output);
    }

}
