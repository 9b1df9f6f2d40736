package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ListMessageCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        String path = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        String[] values = readStringArray(inputStream);
        String owner = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        String source = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        return new ListMessage(name, path, values, owner, source);
    }

    @Override
    public void write(MessageCodecBase listMessage, OutputStream outputStream) throws IOException {
        ListMessage lm = ((ListMessage)listMessage);
        ShortStringCodec.writeBigEndianValue(lm.name, StandardCharsets.UTF_8, outputStream);
        ShortStringCodec.writeBigEndianValue(lm.path, StandardCharsets.UTF_8, outputStream);
        writeStringArray(lm.values, outputStream);
        ShortStringCodec.writeBigEndianValue(lm.owner, StandardCharsets.UTF_8, outputStream);
        ShortStringCodec.writeBigEndianValue(lm.source, StandardCharsets.UTF_8, outputStream);
    }

    private String[] readStringArray(InputStream inputStream) throws IOException {
        // count is an unsigned 16-bit value
        int length = ShortCodec.readBigEndianValue(inputStream) & 0xffff;
        String[] values = new String[length];
        for (int i =0; i < length; i++) {
            values[i] = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        }
        return values;
    }

    private void writeStringArray(String[] strings, OutputStream outputStream) throws IOException {
        ShortCodec.writeBigEndianValue((short)strings.length, outputStream);
        for (String string : strings) {
            ShortStringCodec.writeBigEndianValue(string, StandardCharsets.UTF_8, outputStream);
        }
    }

}
