package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for SshMsgUserAuthBanner
 */
public class SshMsgUserAuthBannerCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String message = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        return new SshMsgUserAuthBanner(message, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthBanner s = (SshMsgUserAuthBanner) message;
        StringCodec.writeUtf8Value(s.message, out);
        StringCodec.writeUsAsciiValue(s.languageTag, out);
    }
}
