package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This codec is for use with <code>ChunkRangeMessage</code> objects.
 */
public class PositionCodec implements DataCodec<Message2> {
    public Message2 read(InputStream inputStream) throws IOException {
        long start = PrimitiveIo.readNumber(17, inputStream);
        long end = PrimitiveIo.readNumber(17, inputStream);

        return new ChunkRangeMessage(start, end);
    }

    public void write(Message2 message, OutputStream outputStream) throws IOException {
        ChunkRangeMessage c = (ChunkRangeMessage) message;

        PrimitiveIo.writeNumber(c.start, 17, outputStream);
        PrimitiveIo.writeNumber(c.end, 17, outputStream);
    }
}
