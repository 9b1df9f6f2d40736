package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LabelMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String label = TextStreams.readUtf8String(input);
        return new LabelMessage2(id, label);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        LabelMessage2 lm = (LabelMessage2) message;
        IntStreams.writeInt(lm.id, output);
        TextStreams.writeUtf8String(lm.label, output);
    }

}
