package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for reading/writing a length of 0 to/from an I/O stream. <br>
 * The payload written/read consist of a single new-line sequence.
 */
public class NullPayloadCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        StreamUtils.readLine(inputStream);
        return new NullPayload();
    }

    @Override
    public void write(Message2 message2, OutputStream outputStream) throws IOException {
        StreamUtils.writeNewLine(outputStream);
    }
}
