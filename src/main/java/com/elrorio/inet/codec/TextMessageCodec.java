/*
 * Encodes a text message as a single UTF-8 short string. Read builds a new TextMessage from it,
 * and write emits the message's text field.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.TextMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String text = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        return new TextMessage(text);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // Any Message2 that is not a TextMessage throws ClassCastException here, so nothing is
        // written.
        TextMessage session = (TextMessage) m;
        ShortStringCodec.writeBigEndianValue(session.text, StandardCharsets.UTF_8, stream);
    }
    
}
