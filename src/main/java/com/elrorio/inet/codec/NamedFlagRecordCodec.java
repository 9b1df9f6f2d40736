/*
 * Encodes a name and one boolean: the name as a UTF-8 short string, then the flag. The string
 * comes first and must be consumed in full before the flag can be read, so read mirrors write's
 * order exactly.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.NamedFlagRecord;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamedFlagRecordCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        boolean flag = BooleanCodec.readValue(stream);
        return new NamedFlagRecord(name, flag);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // Any other Message2 type throws ClassCastException here, before the name is written.
        NamedFlagRecord session = (NamedFlagRecord) m;
        ShortStringCodec.writeBigEndianValue(session.name, StandardCharsets.UTF_8, stream);
        BooleanCodec.writeValue(session.flag, stream);
    }
    
}
