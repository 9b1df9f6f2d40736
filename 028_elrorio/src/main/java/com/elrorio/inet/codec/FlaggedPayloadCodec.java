package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.FlaggedPayload;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for a {@link FlaggedPayload}: a single string. The code and
 * flag given to {@link #decode} are not part of the body.
 */
public class FlaggedPayloadCodec implements RecordCodec {

    /**
     * Reads a single string and wraps it in a
     * {@link FlaggedPayload} together with the given code and flag.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        String value = ByteStringIo.readUtf8String(i);
        return new FlaggedPayload(c, transfer, value);
    }

    /**
     * Writes the single string carried by the supplied
     * {@link FlaggedPayload}.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        ByteStringIo.writeUtf8String(((FlaggedPayload) p).value, o);
    }

}
