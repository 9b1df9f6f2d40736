package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextMessageCodec implements DataCodec<MessageCodecBase> {

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        String path = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        return new DownloadRequest(path);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        ShortStringCodec.writeBigEndianValue(((DownloadRequest) message).path, StandardCharsets.UTF_8, outputStream);
    }
}
