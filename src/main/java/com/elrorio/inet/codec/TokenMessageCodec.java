/*
 * Encodes a set-session request whose only field is a token, sent as one UTF-8 short string. Read
 * and write use the same charset, so the token comes back as the same text.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.SetSessionRequest;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TokenMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        String token = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        return new SetSessionRequest(token);
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        // Any other Message2 type fails at the cast above with ClassCastException, so this write
        // is never reached.
        SetSessionRequest session = (SetSessionRequest) m;
        ShortStringCodec.writeBigEndianValue(session.token, StandardCharsets.UTF_8, stream);
    }
    
}
