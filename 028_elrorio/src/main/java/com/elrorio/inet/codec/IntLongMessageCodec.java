package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.util.io.IntCodec;
import com.elrorio.inet.messages.IntLongPayload;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataCodec} for an {@link IntLongPayload}: an integer followed by a
 * long.
 */
public class IntLongMessageCodec implements DataCodec<AbstractMessageDispatch> {

    /**
     * Reads the integer and then the long.
     */
    @Override
    public AbstractMessageDispatch read(InputStream i) throws IOException {
        int intValue = IntCodec.readInt(i);
        long longValue = IntCodec.readLong(i);
        return new IntLongPayload(intValue, longValue);
    }

    /**
     * Writes the integer followed by the long.
     */
    @Override
    public void write(AbstractMessageDispatch m, OutputStream o) throws IOException {
        IntLongPayload message = (IntLongPayload) m;
        IntCodec.writeInt(message.intValue, o);
        IntCodec.writeLong(message.longValue, o);
    }
}
