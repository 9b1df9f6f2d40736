package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceAccept;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAcceptCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        String serviceName = StringCodec.readUsAsciiValue(stream);
        return new SshMsgServiceAccept(serviceName);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgServiceAccept typedMessage = (SshMsgServiceAccept) message;
        StringCodec.writeUsAsciiValue(typedMessage.serviceName, stream);
    }
}
