/*
 * Serializes a SetupRequest as a UTF-8 name, big-endian size and last-modified longs, then the
 * ActionKind code as a UTF-8 string. Read consumes these four fields in the same order and
 * resolves the action through ActionKind.forCode.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringLongLongEnumCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        // Size comes before lastModified on both sides; since both are longs, swapping them in
        // only one method would silently exchange the two values.
        long size = LongCodec.readBigEndianValue(in);
        long lastModified = LongCodec.readBigEndianValue(in);
        String actionCode = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        ActionKind action = ActionKind.forCode(actionCode);
        return new SetupRequest(name, size, lastModified, action);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        SetupRequest r = (SetupRequest) message;
        ShortStringCodec.writeBigEndianValue(r.name, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(r.size, out);
        LongCodec.writeBigEndianValue(r.lastModified, out);
        // The action is written last, as its string code rather than its ordinal.
        ShortStringCodec.writeBigEndianValue(r.action.code, StandardCharsets.UTF_8, out);
    }
}
