package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec implements com.elrorio.ReadWriter<AbstractSocketConfig> {

    @Override
    public AbstractSocketConfig read(InputStream inputStream) throws IOException {
        int value = IntStreams.readInt(inputStream);

        return new SequenceMessage(
                value
        );
    }

    @Override
    public void write(AbstractSocketConfig integer2, OutputStream outputStream) throws IOException {
        SequenceMessage integer = (SequenceMessage) integer2;

        IntStreams.writeInt(integer.value, outputStream);
    }
}
