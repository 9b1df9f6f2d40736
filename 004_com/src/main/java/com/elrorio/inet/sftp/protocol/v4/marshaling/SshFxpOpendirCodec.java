package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpendir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpendirCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        String path = StringCodec.readUtf8Value(is);
        return new SshFxpOpendir(id, path);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpOpendir opendir = (SshFxpOpendir) message;
        Uint32Codec.writeValue(opendir.id, os);
        StringCodec.writeUtf8Value(opendir.path, os);
    }
}
