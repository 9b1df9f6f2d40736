package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StatusCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase message, OutputStream output) throws IOException {
        StatusMessage m = (StatusMessage) message;
        ByteCodec.writeValue((byte) m.kind.code, output);
        ShortStringCodec.writeBigEndianValue(m.message, StandardCharsets.UTF_8, output);
    }

    @Override
    public MessageCodecBase read(InputStream input) throws IOException {
        EntryKind kind = EntryKind.forCode(ByteCodec.readValue(input) & 0xFF);
        String message = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
        return new StatusMessage(kind, message);
    }
}
