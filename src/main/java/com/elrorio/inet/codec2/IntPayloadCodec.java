/*
 * Encodes an IntPayloadMessage as a single int via IntegerCodec; read builds a new message from
 * that int.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.IntPayloadMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntPayloadCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        int num = IntegerCodec.readInt(inputStream);
        return new IntPayloadMessage(num);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        // Any other GlobalState type raises ClassCastException here, before the int is written.
        IntegerCodec.writeInt(((IntPayloadMessage) value).value, outputStream);
    }
}
