/*
 * Encodes a NameMessage as one UTF-8 string through StringSerializer; read wraps the decoded
 * string in a new NameMessage.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.NameMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StringWrapperCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        return new NameMessage(StringSerializer.readBigEndianString(UTF_8, inputStream));
    }

    @Override
    public void write(GlobalState globalState, OutputStream outputStream) throws IOException {
        // Only the name field is written, and any value that is not a NameMessage throws
        // ClassCastException first.
        StringSerializer.writeBigEndianString(((NameMessage) globalState).name, UTF_8, outputStream);
    }
}
