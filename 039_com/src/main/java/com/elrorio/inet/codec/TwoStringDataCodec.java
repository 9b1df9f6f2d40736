/*
 * Encodes PairDataMessage as two consecutive UTF-8 short strings. read passes x then y to the
 * constructor, and write emits first then second, so the two sides rely on the constructor taking
 * first before second; reordering either side would swap the values.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.PairDataMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TwoStringDataCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String x = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        String y = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);

        return new PairDataMessage(x, y);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        PairDataMessage data = (PairDataMessage) msg;
        ShortStringCodec.writeBigEndianValue(data.first, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(data.second, StandardCharsets.UTF_8, out);
    }

}
