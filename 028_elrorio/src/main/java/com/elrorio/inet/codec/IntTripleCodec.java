/*
 * Encodes an ExtendedMessage as three ints through IntIo in the order first, second, third; read
 * and write must keep that order or the fields come back swapped.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.util.io.IntIo;
import com.elrorio.inet.messages.ExtendedMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntTripleCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        int first = IntIo.read(in);
        int second = IntIo.read(in);
        int third = IntIo.read(in);
        
        return new ExtendedMessage(first, second, third);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any other message type.
        ExtendedMessage tm = (ExtendedMessage)m;
        
        IntIo.write(tm.first, out);
        IntIo.write(tm.second, out);
        IntIo.write(tm.third, out);
    }
}
