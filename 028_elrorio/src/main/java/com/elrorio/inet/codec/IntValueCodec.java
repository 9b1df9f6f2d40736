/*
 * Encodes a ValueMessage as a single int through IntIo and decodes it back; nothing else is read
 * or written, so that int is the whole body.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.util.io.IntIo;
import com.elrorio.inet.messages.ValueMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        int value = IntIo.read(in);
        return new ValueMessage(value);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        ValueMessage tm = (ValueMessage)m;
        IntIo.write(tm.value, out);
    }
}
