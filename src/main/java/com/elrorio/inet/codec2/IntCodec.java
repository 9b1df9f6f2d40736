/*
 * Encodes a SequenceNumber as one int through IntegerCodec, with no other fields before or after
 * it.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.SequenceNumber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        int num = IntegerCodec.readInt(inputStream);
        return new SequenceNumber(num);
    }

    @Override
    public void write(GlobalState val, OutputStream outputStream) throws IOException {
        // A value of another GlobalState type throws ClassCastException; the int is written
        // exactly as stored, with no range check.
        IntegerCodec.writeInt(((SequenceNumber) val).value, outputStream);
    }
}
