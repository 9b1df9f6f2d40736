package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDisconnectCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int reasonCode = Uint32Codec.readValue(inputStream);
        String description = StringCodec.readUtf8Value(inputStream);
        String languageTag = StringCodec.readUsAsciiValue(inputStream);

        return new SshMsgDisconnect(reasonCode, description, languageTag);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgDisconnect msg = (SshMsgDisconnect) message;
        Uint32Codec.writeValue(msg.reasonCode, outputStream);
        StringCodec.writeUtf8Value(msg.description, outputStream);
        StringCodec.writeUsAsciiValue(msg.languageTag, outputStream);
    }
}
