/*
 * Reads and writes a password-change request: the prompt text as a UTF-8 SSH string, then a
 * language tag as a US-ASCII SSH string. Both methods keep this order.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserAuthPasswdChangeReqCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String prompt = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        return new SshMsgUserAuthPasswdChangeReq(prompt, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthPasswdChangeReq userAuthPasswdChangeReq = (SshMsgUserAuthPasswdChangeReq) message;
        // The prompt must go first and the tag second, matching read, or the peer would take the
        // tag for the prompt.
        StringCodec.writeUtf8Value(userAuthPasswdChangeReq.prompt, out);
        StringCodec.writeUsAsciiValue(userAuthPasswdChangeReq.languageTag, out);
    }
}
