/*
 * Serializes a FileListRequest as a UTF-8 path, its ActionKind code as a second UTF-8 string, and
 * a big-endian long timestamp. Because the action travels as its string code, ActionKind.forCode
 * on the reading side has to recognise every code that write can send.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringEnumLongCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String path = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        String actionCode = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        ActionKind action = ActionKind.forCode(actionCode);
        long timestamp = LongCodec.readBigEndianValue(in);
        return new FileListRequest(path, action, timestamp);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        FileListRequest r = (FileListRequest) message;
        ShortStringCodec.writeBigEndianValue(r.path, StandardCharsets.UTF_8, out);
        // Sending the code field instead of the ordinal keeps the wire value unchanged if
        // ActionKind constants are reordered.
        ShortStringCodec.writeBigEndianValue(r.action.code, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(r.timestamp, out);
    }
}
