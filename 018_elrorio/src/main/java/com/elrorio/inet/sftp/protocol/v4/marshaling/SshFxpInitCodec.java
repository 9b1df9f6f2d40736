package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpInit;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInitCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream is) throws IOException {
        int version = Uint32Codec.readValue(is);
        return new SshFxpInit(version);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpInit msg = (SshFxpInit) o;
        Uint32Codec.writeValue(msg.version, os);
    }
}
