package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequestOld;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgKexDhGexRequestOldCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int n = Uint32Codec.readValue(stream);
        return new SshMsgKexDhGexRequestOld(n);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        Uint32Codec.writeValue(((SshMsgKexDhGexRequestOld) message).n, stream);
    }
}
