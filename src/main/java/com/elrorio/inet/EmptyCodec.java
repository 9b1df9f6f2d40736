package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encoder and decoder for {@link HeartbeatMessage}
 *
 * @see HeartbeatMessage
 */
public class EmptyCodec extends MessageCodec2 {

    public Value read(InputStream inputStream) throws IOException {
        return new HeartbeatMessage();
    }

    public void write(Value ignoreMessage, OutputStream outputStream) throws IOException {
    }
}
