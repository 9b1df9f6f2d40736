package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpInit;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInitCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int version = Uint32Codec.readValue(stream);
        return new SshFxpInit(version);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpInit aMessage = (SshFxpInit) message;
        Uint32Codec.writeValue(aMessage.version, stream);
    }
}
