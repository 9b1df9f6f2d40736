package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhGexGroupCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        BigInteger p = MpintCodec.readValue(inputStream);
        BigInteger g = MpintCodec.readValue(inputStream);

        return new SshMsgKexDhGexGroup(p, g);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgKexDhGexGroup msg = (SshMsgKexDhGexGroup) message;
        MpintCodec.writeValue(msg.p, outputStream);
        MpintCodec.writeValue(msg.g, outputStream);
    }
}
