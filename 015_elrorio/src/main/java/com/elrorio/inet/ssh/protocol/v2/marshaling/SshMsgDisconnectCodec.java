package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDisconnectCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int reasonCode = Uint32Codec.readValue(in);
        String description = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        return new SshMsgDisconnect(reasonCode, description, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgDisconnect sshMsgDisconnect = (SshMsgDisconnect) message;
        Uint32Codec.writeValue(sshMsgDisconnect.reasonCode, out);
        StringCodec.writeUtf8Value(sshMsgDisconnect.description, out);
        StringCodec.writeUsAsciiValue(sshMsgDisconnect.languageTag, out);
    }
}
