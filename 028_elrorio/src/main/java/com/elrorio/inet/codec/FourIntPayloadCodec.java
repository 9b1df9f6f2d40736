package com.elrorio.inet.codec;

import com.elrorio.util.io.IntCodec;
import com.elrorio.inet.messages.FourIntPayload;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for a {@link FourIntPayload}: four integers, in order.
 *
 * <p>The {@code transfer} flag is ignored.
 */
public class FourIntPayloadCodec implements RecordCodec {

    /**
     * Reads the four integer fields.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        int first = IntCodec.readInt(i);
        int second = IntCodec.readInt(i);
        int third = IntCodec.readInt(i);
        int fourth = IntCodec.readInt(i);
        return new FourIntPayload(c, first, second, third, fourth);
    }

    /**
     * Writes the four integer fields.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        FourIntPayload message = (FourIntPayload) p;
        IntCodec.writeInt(message.first, o);
        IntCodec.writeInt(message.second, o);
        IntCodec.writeInt(message.third, o);
        IntCodec.writeInt(message.fourth, o);
    }

}
