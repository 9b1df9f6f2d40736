/*
 * Encodes a FlagValue as a UTF-8 string (its name) followed by one boolean (its enabled flag).
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.FlagValue;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.BooleanCodec.readBoolean;
import static com.elrorio.BooleanCodec.writeBoolean;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StringBoolCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String name = StringSerializer.readBigEndianString(UTF_8, inputStream);
        // The boolean is read after the string, matching the order in which write emits them;
        // swapping either side would misparse the body.
        boolean enabled = readBoolean(inputStream);
        return new FlagValue(name, enabled);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        // A value that is not a FlagValue throws ClassCastException before anything is written.
        FlagValue obj = (FlagValue) value;
        StringSerializer.writeBigEndianString(obj.name, UTF_8, outputStream);
        writeBoolean(obj.enabled, outputStream);
    }
}
