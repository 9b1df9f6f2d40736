package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebugCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        boolean alwaysDisplay = BooleanCodec.readValue(in);
        String message = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgDebug sshMsgDebug = (SshMsgDebug) message;
        BooleanCodec.writeValue(sshMsgDebug.alwaysDisplay, out);
        StringCodec.writeUtf8Value(sshMsgDebug.message, out);
        StringCodec.writeUsAsciiValue(sshMsgDebug.languageTag, out);
    }
}
