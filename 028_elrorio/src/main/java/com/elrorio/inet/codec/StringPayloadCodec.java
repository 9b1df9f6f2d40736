package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.Payload;
import com.elrorio.inet.messages.RenameMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for a {@link RenameMessage}: a single string.
 */
public class StringPayloadCodec implements RecordCodec {

    /**
     * Reads a single string and wraps it in a
     * {@link RenameMessage}.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        String value = ByteStringIo.readUtf8String(i);
        return new RenameMessage(c, transfer, value);
    }

    /**
     * Writes the single string carried by the supplied
     * {@link RenameMessage}.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        ByteStringIo.writeUtf8String(((RenameMessage) p).value, o);
    }
}
