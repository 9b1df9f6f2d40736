package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.StringIntBytesMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringIntBytesCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        String text = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        int number = IntCodec.readBigEndianValue(in);
        byte[] bytes = IntByteArrayCodec.readBigEndianValue(in);
        return new StringIntBytesMessage(text, number, bytes);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {
        StringIntBytesMessage smsg = (StringIntBytesMessage) m;
        ShortStringCodec.writeBigEndianValue(smsg.text, StandardCharsets.UTF_8, out);
        IntCodec.writeBigEndianValue(smsg.number, out);
        IntByteArrayCodec.writeBigEndianValue(smsg.bytes, out);
    }
}
