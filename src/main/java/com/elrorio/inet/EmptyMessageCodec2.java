package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link ControlCommand}; its body is a single empty line.
 */
public class EmptyMessageCodec2 extends MessageCodec {

    public Request2 read(InputStream in) throws IOException {
        StreamTools.readLine(in);
        return new ControlCommand();
    }

    public void write(Request2 message, OutputStream out) throws IOException {
        StreamTools.writeNewline(out);
    }
}
