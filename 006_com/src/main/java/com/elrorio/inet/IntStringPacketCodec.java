package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringPacketCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        int code = BitStream.readInt(2, in);
        String description = ShortString.read(3, in);
        return new EventRecord(code, description);
    }

    @Override
    public void write(Message4 raw, OutputStream out) throws IOException {
        EventRecord value = (EventRecord)raw;
        BitStream.write(value.code, 2, out);
        ShortString.write(value.description, 3, out);
    }
}
