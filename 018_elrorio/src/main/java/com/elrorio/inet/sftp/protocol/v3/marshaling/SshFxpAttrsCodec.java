package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrsCodec implements ReadableCodec<Message> {


    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        FileAttributes fileAttributes = FileAttributesCodec.readValue(inputStream);
        return new SshFxpAttrs(
            id,
            fileAttributes
        );
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpAttrs sshFxpAttrs = (SshFxpAttrs) message;
        Uint32Codec.writeValue(sshFxpAttrs.id, outputStream);
        FileAttributesCodec.writeValue(sshFxpAttrs.attributes, outputStream);
    }
}
