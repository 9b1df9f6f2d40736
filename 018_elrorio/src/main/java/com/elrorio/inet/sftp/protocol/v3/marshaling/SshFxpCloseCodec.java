package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpCloseCodec implements ReadableCodec<Message> {


    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        byte[] handle = StringCodec.readValue(inputStream);
        return new SshFxpClose(
            id,
            handle
        );
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpClose sshFxpClose = (SshFxpClose) message;
        Uint32Codec.writeValue(sshFxpClose.id, outputStream);
        StringCodec.writeValue(sshFxpClose.handle, outputStream);
    }
}
