package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static com.elrorio.util.io.BooleanCodec.readBoolean;
import static com.elrorio.util.io.BooleanCodec.writeBoolean;
import static com.elrorio.util.io.StringCodec.readString;
import static com.elrorio.util.io.StringCodec.writeString;

public class OptionalIntMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        var name = readString(StandardCharsets.UTF_8, in);
        var hasData = readBoolean(in);
        Integer value = hasData ? Integer.valueOf(IntCodec.readInt(in)) : null;
        return new OptionalIntMessage(name, value);
    }

    @Override
    public void write(Message object, OutputStream out) throws IOException {
        var message = (OptionalIntMessage) object;
        writeString(message.name, StandardCharsets.UTF_8, out);
        var hasData = message.value != null;
        writeBoolean(hasData, out);
        if (message.value != null) {
            IntCodec.writeInt(message.value.intValue(), out);
        }
    }
}
