package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedTextMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String text = TextStreams.readUtf8String(input);
        MessageType type = MessageTypes.fromCode(IntStreams.readInt(input));
        Options options = OptionCodecs.readOptions(input);
        return new TypedTextMessage(id, text, type, options);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        TypedTextMessage ttm = (TypedTextMessage) message;
        IntStreams.writeInt(ttm.id, output);
        TextStreams.writeUtf8String(ttm.text, output);
        IntStreams.writeInt(MessageTypes.toCode(ttm.type), output);
        OptionCodecs.writeOptions(ttm.options, output);
    }

}
