package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebugCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        boolean alwaysDisplay = BooleanCodec.readBoolean(input);
        String message = StringCodec.readUtf8Value(input);
        String languageTag = StringCodec.readUsAsciiValue(input);
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgDebug messageCasted = (SshMsgDebug) message;
        BooleanCodec.writeBoolean(messageCasted.alwaysDisplay, output);
        StringCodec.writeUtf8Value(messageCasted.message, output);
        StringCodec.writeUsAsciiValue(messageCasted.languageTag, output);
    }

}
