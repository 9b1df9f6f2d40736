package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyMessageCCodec
        implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream)
            throws IOException {

        StreamUtils.readLine(inputStream);
        return new EmptyMessageC();
    }

    @Override
    public void write(Message2 message, OutputStream out)
            throws IOException {
        StreamUtils.writeNewLine(out);
    }
}
