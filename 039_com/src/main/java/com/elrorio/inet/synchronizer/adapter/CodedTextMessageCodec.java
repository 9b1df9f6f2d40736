package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CodedTextMessageCodec implements DataCodec<MessageCodecBase> {

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        CodedTextMessage castedMessage = (CodedTextMessage) message;
        ByteCodec.writeValue((byte) castedMessage.kind.code, outputStream);
        ShortStringCodec.writeBigEndianValue(castedMessage.text, StandardCharsets.UTF_8, outputStream);
    }

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        TextKind textKind = TextKind.forCode(0xFF & ByteCodec.readValue(inputStream));
        String text = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        return new CodedTextMessage(textKind, text);
    }
}
