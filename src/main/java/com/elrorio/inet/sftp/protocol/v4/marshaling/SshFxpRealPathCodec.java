package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRealPath;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRealPathCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        String path = StringCodec.readUtf8Value(is);
        return new SshFxpRealPath(id, path);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpRealPath msg = (SshFxpRealPath) o;
        Uint32Codec.writeValue(msg.id, os);
        StringCodec.writeUtf8Value(msg.path, os);
    }
}
