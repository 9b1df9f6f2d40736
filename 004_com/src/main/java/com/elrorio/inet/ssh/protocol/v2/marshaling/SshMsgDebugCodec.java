package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanSerializer;
import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebugCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        boolean alwaysDisplay = BooleanSerializer.readBoolean(is);
        String message = StringCodec.readUtf8Value(is);
        String languageTag = StringCodec.readUsAsciiValue(is);
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgDebug cast = (SshMsgDebug) message;
        BooleanSerializer.writeBoolean(cast.alwaysDisplay, os);
        StringCodec.writeUtf8Value(cast.message, os);
        StringCodec.writeUsAsciiValue(cast.languageTag, os);
    }

}
