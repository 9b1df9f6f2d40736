/*
 * Serializes an AbortMessage as one byte holding its EntryKind code followed by a UTF-8 string
 * through ShortStringCodec, and read expects the same two fields in the same order.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EnumStringCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        AbortMessage am = (AbortMessage) message;
        // The cast keeps only the low eight bits of the code, so codes 0 to 255 survive a round
        // trip; for example, 200 is written as byte -56 and read back as 200.
        ByteCodec.writeValue((byte) am.kind.code, out);
        ShortStringCodec.writeBigEndianValue(am.message, StandardCharsets.UTF_8, out);
    }

    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        // Masking with 0xFF turns the byte into an unsigned value in 0 to 255 before
        // EntryKind.forCode looks it up.
        int code = ByteCodec.readValue(in) & 0xFF;
        EntryKind kind = EntryKind.forCode(code);
        String message = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new AbortMessage(kind, message);
    }
}
