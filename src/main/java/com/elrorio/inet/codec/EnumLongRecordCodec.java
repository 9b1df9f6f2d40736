/*
 * Encodes a record of a name, two 64-bit values and a status. The status travels as its string
 * code, and read maps that code back through StatusCode2.forCode. The wire order is name, first,
 * second, status code, and write and read follow it identically.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.EnumLongRecord;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.StatusCode2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EnumLongRecordCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        long first = LongCodec.readBigEndianValue(stream);
        long second = LongCodec.readBigEndianValue(stream);
        // The status is last on the wire, so the lookup runs only after both longs are read. By
        // then the stream has already moved past the whole record, whatever forCode returns.
        StatusCode2 status = StatusCode2.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream));
        return new EnumLongRecord(name, first, second, status);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        EnumLongRecord session = (EnumLongRecord) m;
        ShortStringCodec.writeBigEndianValue(session.name, StandardCharsets.UTF_8, stream);
        LongCodec.writeBigEndianValue(session.first, stream);
        LongCodec.writeBigEndianValue(session.second, stream);
        // The code string, not the enum constant itself, is what the receiver gets. Both ends
        // therefore need the same code-to-constant mapping in StatusCode2.
        ShortStringCodec.writeBigEndianValue(session.status.code, StandardCharsets.UTF_8, stream);
    }
    
}
