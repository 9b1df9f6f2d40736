/*
 * Encodes a name, a 64-bit value and a flag, in that order: a UTF-8 short string, eight big-endian
 * bytes, then the boolean. Read consumes the fields in exactly the order write emits them, so
 * reordering either side corrupts every field after the name.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.FlaggedLongMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FlaggedLongMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        long value = LongCodec.readBigEndianValue(stream);
        boolean flag = BooleanCodec.readValue(stream);
        return new FlaggedLongMessage(name, value, flag);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // Any Message2 other than FlaggedLongMessage fails here with ClassCastException, before
        // anything is written to the stream.
        FlaggedLongMessage session = (FlaggedLongMessage) m;
        ShortStringCodec.writeBigEndianValue(session.name, StandardCharsets.UTF_8, stream);
        LongCodec.writeBigEndianValue(session.value, stream);
        BooleanCodec.writeValue(session.flag, stream);
    }
    
}
