package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NameCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        String name = FixedWidthText.readFixedText(17, in);
        ByteCodec.readValue(in);
        return new DataMessage(name);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        DataMessage r = (DataMessage) message;
        FixedWidthText.writeFixedText(r.name, 17, out);
        ByteCodec.writeValue((byte) 13, out);
    }
}
