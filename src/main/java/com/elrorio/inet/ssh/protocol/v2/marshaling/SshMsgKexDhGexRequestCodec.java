package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgKexDhGexRequestCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int min = Uint32Codec.readValue(inputStream);
        int n = Uint32Codec.readValue(inputStream);
        int max = Uint32Codec.readValue(inputStream);

        return new SshMsgKexDhGexRequest(min, n, max);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgKexDhGexRequest msg = (SshMsgKexDhGexRequest) message;
        Uint32Codec.writeValue(msg.min, outputStream);
        Uint32Codec.writeValue(msg.n, outputStream);
        Uint32Codec.writeValue(msg.max, outputStream);
    }
}
