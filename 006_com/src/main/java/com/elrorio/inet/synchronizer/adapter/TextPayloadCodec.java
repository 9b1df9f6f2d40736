/*
 * Serializes a TextPayload as a single UTF-8 string through ShortStringCodec and nothing else;
 * read wraps the decoded text in a new TextPayload.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextPayloadCodec implements DataCodec<MessageCodecBase> {
    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        String text = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        return new TextPayload(text);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any other message type.
        ShortStringCodec.writeBigEndianValue(((TextPayload) message).value, StandardCharsets.UTF_8, out);
    }
}
