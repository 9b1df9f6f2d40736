/*
 * Encodes a SessionReference as an int followed by one byte for its Session code, and read takes
 * the fields in that same order.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.ByteCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.Session;
import com.elrorio.inet.messages.SessionReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntEnumCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        int num = IntegerCodec.readInt(inputStream);
        byte b = ByteCodec.readByte(inputStream);
        // b & 255 yields 0..255, so a byte written from code 200 comes back as 200 instead of -56.
        return new SessionReference(num, Session.fromCode(b & 255));
    }

    @Override
    public void write(GlobalState msg, OutputStream outputStream) throws IOException {
        SessionReference sessionReference = (SessionReference) msg;
        IntegerCodec.writeInt(sessionReference.value, outputStream);
        // Only the low 8 bits of the session code survive the byte cast.
        ByteCodec.writeByte((byte) sessionReference.session.code, outputStream);
    }
}
