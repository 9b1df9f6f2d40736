/*
 * Encodes a LabelValue2 as one UTF-8 string; read wraps the decoded text in a new LabelValue2, and
 * write sends its text field.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.LabelValue2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StringValueCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String text = StringSerializer.readBigEndianString(UTF_8, inputStream);
        return new LabelValue2(text);
    }

    @Override
    public void write(GlobalState val, OutputStream outputStream) throws IOException {
        // A value of another GlobalState type fails the cast with ClassCastException before
        // anything is written.
        StringSerializer.writeBigEndianString(((LabelValue2) val).text, UTF_8, outputStream);
    }
}
