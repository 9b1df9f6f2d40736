/*
 * Serializes a LoginMessage as three consecutive UTF-8 strings. Write sends fields first, second
 * and third, and read passes the decoded strings to the constructor in that same order.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ThreeStringCodec implements DataCodec<MessageCodecBase> {
    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        LoginMessage lm = (LoginMessage) message;
        ShortStringCodec.writeBigEndianValue(lm.first, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(lm.second, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(lm.third, StandardCharsets.UTF_8, out);
    }

    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        // The constructor receives these three strings by position, so its parameter order has to
        // match first, second, third for each value to come back in the field it left from.
        String user = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        String password = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        String root = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new LoginMessage(user, password, root);
    }
}
