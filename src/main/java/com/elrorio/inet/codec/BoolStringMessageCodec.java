package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.BoolStringPayload;
import com.elrorio.util.io.BooleanIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataCodec} for a {@link BoolStringPayload}: a boolean followed by
 * two strings.
 */
public class BoolStringMessageCodec implements DataCodec<AbstractMessageDispatch> {

    /**
     * Reads the boolean and the two strings.
     */
    @Override
    public AbstractMessageDispatch read(InputStream i) throws IOException {
        boolean flag = BooleanIo.readBoolean(i);
        String first = ByteStringIo.readUtf8String(i);
        String second = ByteStringIo.readString(i);
        return new BoolStringPayload(flag, first, second);
    }

    /**
     * Writes the boolean and the two strings in the order they are read.
     */
    @Override
    public void write(AbstractMessageDispatch m, OutputStream o) throws IOException {
        BoolStringPayload message = (BoolStringPayload) m;
        BooleanIo.writeBoolean(message.flag, o);
        ByteStringIo.writeUtf8String(message.first, o);
        ByteStringIo.writeString(message.second, o);
    }
}
