/*
 * Encodes BitRateMessage as a UTF-8 short string name, a big-endian long duration, the bit rate as
 * a big-endian long count of bits per second, and two booleans, enabled then secure. read rebuilds
 * the rate with BitRate.ofBitsPerSecond, and write emits rate.getBitsPerSecond(), so the rate
 * crosses the wire as a plain long.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.BitRateMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.BitRate;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringLongZFlagsCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        long x = LongCodec.readBigEndianValue(in);
        BitRate bitRate = BitRate.ofBitsPerSecond(LongCodec.readBigEndianValue(in));
        // The two booleans follow both longs and reach the constructor in stream order, matching
        // write's enabled-then-secure output.
        boolean flag1 = BooleanCodec.readValue(in);
        boolean flag2 = BooleanCodec.readValue(in);

        return new BitRateMessage(str, x, bitRate, flag1, flag2);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        BitRateMessage bitRate = (BitRateMessage) msg;
        ShortStringCodec.writeBigEndianValue(bitRate.name, StandardCharsets.UTF_8, out);
        LongCodec.writeBigEndianValue(bitRate.duration, out);
        LongCodec.writeBigEndianValue(bitRate.rate.getBitsPerSecond(), out);
        BooleanCodec.writeValue(bitRate.enabled, out);
        BooleanCodec.writeValue(bitRate.secure, out);
    }

}
