package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhGexInitCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        BigInteger e = MpintCodec.readValue(inputStream);
        return new SshMsgKexDhGexInit(e);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgKexDhGexInit msg = (SshMsgKexDhGexInit) message;
        MpintCodec.writeValue(msg.e, outputStream);
    }
}
