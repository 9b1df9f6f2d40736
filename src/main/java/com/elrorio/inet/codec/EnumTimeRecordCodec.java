/*
 * Encodes a name, a status and a 64-bit time, with the status sent as its string code between the
 * other two fields. The status code comes before the long here, which differs from
 * EnumLongRecordCodec, so the two layouts cannot be read with each other's codec.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.EnumTimeRecord;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.StatusCode2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EnumTimeRecordCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        // The status code is decoded second, so the time can be read only after this whole string
        // has been consumed.
        StatusCode2 status = StatusCode2.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream));
        long time = LongCodec.readBigEndianValue(stream);
        return new EnumTimeRecord(name, status, time);
    }
    
    @Override
    public void write(Message2 container, OutputStream stream) throws IOException {
        EnumTimeRecord session = (EnumTimeRecord) container;
        ShortStringCodec.writeBigEndianValue(session.name, StandardCharsets.UTF_8, stream);
        // This write order must stay the same as read: name first, then the status code, then the
        // time.
        ShortStringCodec.writeBigEndianValue(session.status.code, StandardCharsets.UTF_8, stream);
        LongCodec.writeBigEndianValue(session.time, stream);
    }
    
}
