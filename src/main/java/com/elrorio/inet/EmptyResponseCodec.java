package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for reading/writing an empty response from/to an I/O stream. <br>
 * The empty response written/read consist of a single new-line sequence.
 */
public class EmptyResponseCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        StreamUtils.readLine(inputStream);
        return new EmptyResponse();
    }

    @Override
    public void write(Message2 message2, OutputStream outputStream) throws IOException {
        StreamUtils.writeNewLine(outputStream);
    }
}
