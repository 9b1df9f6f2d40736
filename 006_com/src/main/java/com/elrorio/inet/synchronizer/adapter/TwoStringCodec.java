/*
 * Serializes a TwoStringPayload as two consecutive UTF-8 strings, first then second, and read
 * rebuilds the payload from them in that order.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TwoStringCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String from = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        String to = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        // The constructor receives the strings by position, so its parameter order has to match
        // first then second for a round trip to keep each value in place.
        return new TwoStringPayload(from, to);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        TwoStringPayload r = (TwoStringPayload) message;
        ShortStringCodec.writeBigEndianValue(r.first, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(r.second, StandardCharsets.UTF_8, out);
    }
}
