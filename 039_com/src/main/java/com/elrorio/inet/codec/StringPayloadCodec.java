/*
 * Carries PayloadMessage as exactly one UTF-8 short string. read wraps the decoded text in a new
 * PayloadMessage, and write casts the message and emits its payload field, so the body holds
 * nothing but that string.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.PayloadMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPayloadCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String str = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);

        return new PayloadMessage(str);
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        PayloadMessage payloadMsg = (PayloadMessage) msg;
        ShortStringCodec.writeBigEndianValue(payloadMsg.payload, StandardCharsets.UTF_8, out);
    }
}
