package com.elrorio.inet.codec;

import com.elrorio.util.io.IntCodec;
import com.elrorio.inet.messages.DeleteMessage;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for a {@link DeleteMessage}: a single integer.
 *
 * <p>The {@code transfer} flag is ignored.
 */
public class IntPayloadCodec implements RecordCodec {

    /**
     * Reads one integer.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        int value = IntCodec.readInt(i);
        return new DeleteMessage(c, value);
    }

    /**
     * Writes the carried integer.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        IntCodec.writeInt(((DeleteMessage) p).value, o);
    }

}
