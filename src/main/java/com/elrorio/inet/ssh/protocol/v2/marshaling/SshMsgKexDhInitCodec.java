package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInitCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        BigInteger ephemeralPublicKey = MpintCodec.readValue(stream);
        return new SshMsgKexDhInit(ephemeralPublicKey);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgKexDhInit req = (SshMsgKexDhInit) message;
        MpintCodec.writeValue(req.e, stream);
    }

}
