/*
 * Marks the end of one directory level; it has no fields, and its body on the wire is a single
 * newline.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessage implements Message {

    @Override
    public String toString() {
        return "EndDirectoryMessage {}";
    }

    public static class Codec extends CodecBase {

        @Override
        public Message read(InputStream in) throws IOException {
            // After MessageCodec has consumed the id byte, exactly one more byte is read, and it
            // must be the newline; any other value is rejected with an IOException.
            int eol = ByteCodec.readValue(in) & 0xFF;
            if (eol != EOL) {
                throw new IOException("Error reading message.");
            }
            return new EndDirectoryMessage();
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            out.write(EOL);
        }
    }
}
