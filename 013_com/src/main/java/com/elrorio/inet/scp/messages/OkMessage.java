/*
 * Positive acknowledgement with no content. Its codec neither reads nor writes any bytes, so
 * through MessageCodec it travels as the bare id byte 0.
 */
package com.elrorio.inet.scp.messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OkMessage implements Message {

    @Override
    public String toString() {
        return "OkMessage {}";
    }

    public static class Codec extends CodecBase {

        @Override
        public Message read(InputStream in) throws IOException {
            return new OkMessage();
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            // do nothing
        }
    }
}
