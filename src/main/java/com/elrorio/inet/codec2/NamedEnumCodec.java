/*
 * Encodes an ErrorMessage by the name of its ErrorCode, as one UTF-8 string, rather than by
 * numeric code.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.ErrorCode;
import com.elrorio.inet.messages.ErrorMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class NamedEnumCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String name = StringSerializer.readBigEndianString(UTF_8, inputStream);
        // The text goes through ErrorCode.valueOf, so it must match a constant name as produced by
        // name(); renaming a constant changes both what is sent and what is accepted.
        return new ErrorMessage(ErrorCode.valueOf(name));
    }

    @Override
    public void write(GlobalState msg, OutputStream outputStream) throws IOException {
        StringSerializer.writeBigEndianString(((ErrorMessage) msg).code.name(), UTF_8, outputStream);
    }
}
