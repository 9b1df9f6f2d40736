/*
 * Maps ValueMessage to one UTF-8 short string. read decodes the text into a new ValueMessage, and
 * write casts the message and emits its value field, failing with ClassCastException for any other
 * Message type.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.ValueMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringValueCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new ValueMessage(str);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(((ValueMessage) msg).value, StandardCharsets.UTF_8, out);
    }
}
