package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequestOld;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgKexDhGexRequestOldCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int n = Uint32Codec.readValue(inputStream);

        return new SshMsgKexDhGexRequestOld(n);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgKexDhGexRequestOld msg = (SshMsgKexDhGexRequestOld) message;
        Uint32Codec.writeValue(msg.n, outputStream);
    }
}
