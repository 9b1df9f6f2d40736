package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] handle = StringCodec.readValue(is);
        long offset = Uint64Codec.readValue(is);
        int length = Uint32Codec.readValue(is);
        return new SshFxpRead(id, handle, offset, length);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpRead msg = (SshFxpRead) o;
        Uint32Codec.writeValue(msg.id, os);
        StringCodec.writeValue(msg.handle, os);
        Uint64Codec.writeValue(msg.offset, os);
        Uint32Codec.writeValue(msg.length, os);
    }
}
