/*
 * Encodes a NumberMessage as one int via IntegerCodec; read wraps the decoded int in a new
 * NumberMessage.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.NumberMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntWrapperCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        return new NumberMessage(IntegerCodec.readInt(inputStream));
    }

    @Override
    public void write(GlobalState globalState, OutputStream outputStream) throws IOException {
        // A GlobalState that is not a NumberMessage fails the cast with ClassCastException before
        // anything is written.
        IntegerCodec.writeInt(((NumberMessage) globalState).number, outputStream);
    }
}
