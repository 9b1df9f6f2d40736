/*
 * Serializes a StringPayload as a single UTF-8 string written by ShortStringCodec, with nothing
 * before or after it; read wraps the decoded string in a new StringPayload.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPayloadCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String value = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new StringPayload(value);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any other message type.
        ShortStringCodec.writeBigEndianValue(((StringPayload) message).value, StandardCharsets.UTF_8, out);
    }
}
