/*
 * Encodes an AuthMessage as one UTF-8 string; read wraps the decoded text in a new AuthMessage,
 * and write sends its token field.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.AuthMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TextCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String text = StringSerializer.readBigEndianString(UTF_8, inputStream);
        return new AuthMessage(text);
    }

    @Override
    public void write(GlobalState header, OutputStream outputStream) throws IOException {
        // A value of another GlobalState type fails the cast with ClassCastException before the
        // token is written.
        StringSerializer.writeBigEndianString(((AuthMessage) header).token, UTF_8, outputStream);
    }
}
