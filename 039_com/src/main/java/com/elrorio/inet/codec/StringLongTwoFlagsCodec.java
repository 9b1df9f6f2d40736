/*
 * Serializes TwoFlagsMessage as a UTF-8 short string name, a big-endian long value and two
 * booleans. read passes flag1 and flag2 to the constructor in stream order, and write emits
 * enabled before secure, so the two sides rely on the constructor taking the booleans in that
 * order.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.TwoFlagsMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringLongTwoFlagsCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        long val = LongCodec.readBigEndianValue(in);
        boolean flag1 = BooleanCodec.readValue(in);
        boolean flag2 = BooleanCodec.readValue(in);

        return new TwoFlagsMessage(name, val, flag1, flag2);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        TwoFlagsMessage twoFlagsMessage = (TwoFlagsMessage) msg;
        ShortStringCodec.writeBigEndianValue(twoFlagsMessage.name, StandardCharsets.UTF_8, out);
        // The long sits between the name and the flags, and reading it in any other position would
        // shift every later field.
        LongCodec.writeBigEndianValue(twoFlagsMessage.value, out);
        BooleanCodec.writeValue(twoFlagsMessage.enabled, out);
        BooleanCodec.writeValue(twoFlagsMessage.secure, out);
    }

}
