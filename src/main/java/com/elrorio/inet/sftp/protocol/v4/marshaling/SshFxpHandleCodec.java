package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpHandle;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandleCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        byte[] handle = StringCodec.readValue(stream);
        return new SshFxpHandle(id, handle);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpHandle aMessage = (SshFxpHandle) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        StringCodec.writeValue(aMessage.handle, stream);
    }
}
