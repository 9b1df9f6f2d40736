/*
 * Carries PairMessage as two UTF-8 short strings written back to back. read decodes str1 then str2
 * and hands them to a new PairMessage, while write emits first then second, so position on the
 * wire is the only thing telling the two strings apart.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.PairMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TwoStringsCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String str1 = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        String str2 = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);

        return new PairMessage(str1, str2);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        PairMessage twoStrings = (PairMessage) msg;
        ShortStringCodec.writeBigEndianValue(twoStrings.first, StandardCharsets.UTF_8, out);
        ShortStringCodec.writeBigEndianValue(twoStrings.second, StandardCharsets.UTF_8, out);
    }

}
