/*
 * Carries FlagMessage as a UTF-8 short string name followed by one boolean. read decodes them in
 * that order into a new FlagMessage, and write emits name then enabled, so changing either order
 * would misalign the other side.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.FlagMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringFlagCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        boolean flag = BooleanCodec.readValue(in);

        return new FlagMessage(str, flag);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        FlagMessage flag = (FlagMessage) msg;
        ShortStringCodec.writeBigEndianValue(flag.name, StandardCharsets.UTF_8, out);
        BooleanCodec.writeValue(flag.enabled, out);
    }

}
