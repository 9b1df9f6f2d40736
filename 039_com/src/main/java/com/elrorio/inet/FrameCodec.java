package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FrameCodec implements DataCodec<Attribute2> {

    private static final int headerLength = 3;

    @Override
    public Attribute2 read(InputStream input) throws IOException {
        int length = ByteCodec.readValue(input) & 0xFF;
        int type = ByteCodec.readValue(input) & 0xFF;
        if (length < headerLength) {
            throw new IOException("Invalid frame length: " + length);
        }
        byte[] bytes = StreamUtils.readFully(new byte[length - headerLength], input);
        return new RawFrame(type, bytes);
    }

    @Override
    public void write(Attribute2 m, OutputStream output) throws IOException {
        RawFrame frame = (RawFrame) m;
        byte length = (byte) (frame.data.length + headerLength);
        ByteCodec.writeValue(length, output);
        ByteCodec.writeValue((byte) frame.type, output);
        output.write(frame.data);
    }

}
