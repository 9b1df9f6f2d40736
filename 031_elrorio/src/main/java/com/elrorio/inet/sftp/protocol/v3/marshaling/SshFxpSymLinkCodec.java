package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSymLink;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymLinkCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        String linkPath = StringCodec.readUtf8Value(inputStream);
        String targetPath = StringCodec.readUtf8Value(inputStream);
        return new SshFxpSymLink(id, linkPath, targetPath);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpSymLink sshFxpSymLink = (SshFxpSymLink)message;
        Uint32Codec.writeValue(sshFxpSymLink.id, outputStream);
        StringCodec.writeUtf8Value(sshFxpSymLink.linkPath, outputStream);
        StringCodec.writeUtf8Value(sshFxpSymLink.targetPath, outputStream);
    }
}
