package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplementedCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int packetSequenceNumber = Uint32Codec.readValue(stream);
        return new SshMsgUnimplemented(packetSequenceNumber);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        Uint32Codec.writeValue(((SshMsgUnimplemented) message).packetSequenceNumber, stream);
    }
}
