package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceRequestCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        String serviceName = StringCodec.readUsAsciiValue(stream);
        return new SshMsgServiceRequest(serviceName);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgServiceRequest typedMessage = (SshMsgServiceRequest) message;
        StringCodec.writeUsAsciiValue(typedMessage.serviceName, stream);
    }
}
