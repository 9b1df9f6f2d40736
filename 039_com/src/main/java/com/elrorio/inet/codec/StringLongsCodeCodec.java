/*
 * Serializes CodeMessage as a UTF-8 short string name, two big-endian longs (start and end), and
 * the status code as a trailing UTF-8 short string. read maps that text back through
 * StatusCode2.forCode, and write emits status.code. Unlike StringCodeLongCodec, the code comes
 * last here, so the two layouts cannot share a decoder.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.CodeMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.StatusCode2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringLongsCodeCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        long t0 = LongCodec.readBigEndianValue(in);
        long t1 = LongCodec.readBigEndianValue(in);
        // The code string is read only after both longs, matching the order write uses.
        StatusCode2 statusCode = StatusCode2.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in));

        return new CodeMessage(name, t0, t1, statusCode);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        CodeMessage code = (CodeMessage) msg;
        ShortStringCodec.writeBigEndianValue(code.name, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(code.start, out);
        LongCodec.writeBigEndianValue(code.end, out);
        ShortStringCodec.writeBigEndianValue(code.status.code, StandardCharsets.UTF_8, out);
    }

}
