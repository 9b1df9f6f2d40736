package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringResponseCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream input) throws IOException {
        String value = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, input);
        return new StringResponse(value);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream output) throws IOException {
        StringResponse m = (StringResponse) message;
        ShortStringCodec.writeBigEndianValue(m.value, StandardCharsets.UTF_8, output);
    }
}
