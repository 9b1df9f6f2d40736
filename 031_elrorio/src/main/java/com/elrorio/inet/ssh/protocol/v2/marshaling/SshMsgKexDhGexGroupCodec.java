package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhGexGroupCodec implements Serializer<Message> {
    @Override
    public Message read(InputStream stream) throws IOException {
        BigInteger p = MpintCodec.readValue(stream);
        BigInteger g = MpintCodec.readValue(stream);
        return new SshMsgKexDhGexGroup(p, g);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgKexDhGexGroup req = (SshMsgKexDhGexGroup) message;
        MpintCodec.writeValue(req.p, stream);
        MpintCodec.writeValue(req.g, stream);
    }
}
