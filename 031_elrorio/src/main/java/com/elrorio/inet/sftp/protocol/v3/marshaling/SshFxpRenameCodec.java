package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRename;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRenameCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        String oldPath = StringCodec.readUtf8Value(inputStream);
        String newPath = StringCodec.readUtf8Value(inputStream);
        return new SshFxpRename(id, oldPath, newPath);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpRename sshFxpRename = (SshFxpRename)message;
        Uint32Codec.writeValue(sshFxpRename.id, outputStream);
        StringCodec.writeUtf8Value(sshFxpRename.oldPath, outputStream);
        StringCodec.writeUtf8Value(sshFxpRename.newPath, outputStream);
    }
}
