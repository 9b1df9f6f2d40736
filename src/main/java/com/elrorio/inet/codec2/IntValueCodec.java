/*
 * Encodes a ResetMessage as one int, read and written through IntegerCodec with nothing before or
 * after it.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.ResetMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        int num = IntegerCodec.readInt(inputStream);
        return new ResetMessage(num);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        // The cast fails with ClassCastException for a value that is not a ResetMessage, before
        // any byte is written.
        IntegerCodec.writeInt(((ResetMessage) value).value, outputStream);
    }
}
