package com.elrorio.inet.codec;

import com.elrorio.inet.message.FileInfoRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringMessageCodec2 implements DataCodec<Message2>
{
    @Override
    public Message2 read(final InputStream in) throws IOException {
        final String path = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new FileInfoRequest(path);
    }
    
    @Override
    public void write(final Message2 k, final OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(((FileInfoRequest)k).path, StandardCharsets.UTF_8, out);
    }
}
