/*
 * Encodes a NamedPair as two UTF-8 strings, key first and value second.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.NamedPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StringPairCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String a = StringSerializer.readBigEndianString(UTF_8, inputStream);
        // The second string read becomes the value, so reversing the order here or in write would
        // swap key and value without raising any error.
        String b = StringSerializer.readBigEndianString(UTF_8, inputStream);
        return new NamedPair(a, b);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        // A value that is not a NamedPair throws ClassCastException before anything is written.
        NamedPair pair = (NamedPair) value;
        StringSerializer.writeBigEndianString(pair.key, UTF_8, outputStream);
        StringSerializer.writeBigEndianString(pair.value, UTF_8, outputStream);
    }
}
