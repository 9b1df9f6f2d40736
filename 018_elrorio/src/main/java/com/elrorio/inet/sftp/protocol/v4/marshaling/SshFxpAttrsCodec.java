package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrsCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        FileAttributes attributes = FileAttributesCodec.readValue(in);

        return new SshFxpAttrs(id, attributes);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        SshFxpAttrs attrs = (SshFxpAttrs) m;

        Uint32Codec.writeValue(attrs.id, out);
        FileAttributesCodec.writeValue(attrs.attributes, out);
    }
}
