package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for SshMsgUserAuthPasswdChangeReq
 */
public class SshMsgUserAuthPasswdChangeReqCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String prompt = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        return new SshMsgUserAuthPasswdChangeReq(prompt, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthPasswdChangeReq s = (SshMsgUserAuthPasswdChangeReq) message;
        StringCodec.writeUtf8Value(s.prompt, out);
        StringCodec.writeUsAsciiValue(s.languageTag, out);
    }
}
