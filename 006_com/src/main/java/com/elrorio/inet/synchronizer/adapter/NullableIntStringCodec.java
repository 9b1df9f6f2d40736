/*
 * Serializes a NullableIntStringPayload as a UTF-8 string, then a presence flag, then a big-endian
 * int only when the number is non-null, so a null number adds no int to the stream.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NullableIntStringCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        // The flag decides whether an int follows; when it is false, reading stops after the flag
        // and the number stays null.
        boolean hasNumber = BooleanCodec.readValue(in);
        Integer number = hasNumber ? Integer.valueOf(IntCodec.readBigEndianValue(in)) : null;
        return new NullableIntStringPayload(str, number);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        NullableIntStringPayload payload = (NullableIntStringPayload) message;
        ShortStringCodec.writeBigEndianValue(payload.text, StandardCharsets.UTF_8, out);
        BooleanCodec.writeValue(payload.number != null, out);
        if (payload.number != null) {
            // Unboxing happens only after the null check, and the true flag written just above
            // tells the reader to expect this int.
            IntCodec.writeBigEndianValue(payload.number, out);
        }
    }
}
