/*
 * Encodes CodeLongMessage as a UTF-8 short string name, the status code as a second UTF-8 short
 * string, and one big-endian long. read turns the code text back into a StatusCode2 through
 * forCode, and write emits status.code, so the status travels as text rather than as an ordinal.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.CodeLongMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.StatusCode2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodeLongCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        StatusCode2 code = StatusCode2.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in));
        long val = LongCodec.readBigEndianValue(in);

        return new CodeLongMessage(name, code, val);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        CodeLongMessage status = (CodeLongMessage) msg;
        ShortStringCodec.writeBigEndianValue(status.name, StandardCharsets.UTF_8, out);
        // The status sits in the second position, so read must decode it before the long.
        ShortStringCodec.writeBigEndianValue(status.status.code, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(status.value, out);
    }
}
