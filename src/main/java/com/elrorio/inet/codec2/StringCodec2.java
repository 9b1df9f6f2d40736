/*
 * Encodes an AckMessage as one UTF-8 string through StringSerializer; read wraps the decoded text
 * in a new AckMessage, and write sends its text field.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.AckMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StringCodec2 implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String text = StringSerializer.readBigEndianString(UTF_8, inputStream);
        return new AckMessage(text);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        // A value of any other GlobalState type fails the cast with ClassCastException.
        StringSerializer.writeBigEndianString(((AckMessage) value).text, UTF_8, outputStream);
    }
}
