package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.AttributeMessage;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for an {@link AttributeMessage}: a single string.
 *
 * <p>The {@code transfer} flag is ignored.
 */
public class NamedPayloadCodec implements RecordCodec {

    /**
     * Reads a single string and wraps it in an
     * {@link AttributeMessage}.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        String value = ByteStringIo.readUtf8String(i);
        return new AttributeMessage(c, value);
    }

    /**
     * Writes the single string carried by the supplied
     * {@link AttributeMessage}.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        ByteStringIo.writeUtf8String(((AttributeMessage) p).value, o);
    }

}
