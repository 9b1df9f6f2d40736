/*
 * Encodes a name, a 64-bit value and two booleans. The layout is a UTF-8 short string, eight
 * big-endian bytes, then flag1 and flag2 back to back, and read and write must agree on this
 * order.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.DoubleFlagMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DoubleFlagMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        long value = LongCodec.readBigEndianValue(stream);
        // Nothing on the wire labels the two flags. Swapping these reads, or the matching writes,
        // would silently exchange flag1 and flag2 without any decoding error.
        boolean flag1 = BooleanCodec.readValue(stream);
        boolean flag2 = BooleanCodec.readValue(stream);
        return new DoubleFlagMessage(name, value, flag1, flag2);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        DoubleFlagMessage session = (DoubleFlagMessage) m;
        ShortStringCodec.writeBigEndianValue(session.name, StandardCharsets.UTF_8, stream);
        LongCodec.writeBigEndianValue(session.value, stream);
        BooleanCodec.writeValue(session.flag1, stream);
        BooleanCodec.writeValue(session.flag2, stream);
    }
    
}
