/*
 * Serializes a NamedLongPayload as a UTF-8 name string followed by a big-endian long. Read and
 * write walk the two fields in the same order, so any change to one method has to be mirrored in
 * the other.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamedLongCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        long value = LongCodec.readBigEndianValue(in);
        return new NamedLongPayload(name, value);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        // The cast throws ClassCastException if any other message type reaches this codec.
        NamedLongPayload payload = (NamedLongPayload) message;
        ShortStringCodec.writeBigEndianValue(payload.name, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(payload.value, out);
    }
}
