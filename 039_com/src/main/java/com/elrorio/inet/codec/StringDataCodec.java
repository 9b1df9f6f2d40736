package com.elrorio.inet.codec;

import com.elrorio.inet.message.DataMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The body is one UTF-8 short string carrying DataMessage.data.
 */
public class StringDataCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);

        return new DataMessage(str);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        // Any other Message type fails here with ClassCastException.
        DataMessage data = (DataMessage) msg;
        ShortStringCodec.writeBigEndianValue(data.data, StandardCharsets.UTF_8, out);
    }
}
