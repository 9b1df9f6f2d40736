package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgKexDhGexRequestCodec implements Serializer<Message> {
    @Override
    public Message read(InputStream stream) throws IOException {
        int min = Uint32Codec.readValue(stream);
        int n = Uint32Codec.readValue(stream);
        int max = Uint32Codec.readValue(stream);
        return new SshMsgKexDhGexRequest(min, n, max);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgKexDhGexRequest req = (SshMsgKexDhGexRequest) message;
        Uint32Codec.writeValue(req.min, stream);
        Uint32Codec.writeValue(req.n, stream);
        Uint32Codec.writeValue(req.max, stream);
    }
}
