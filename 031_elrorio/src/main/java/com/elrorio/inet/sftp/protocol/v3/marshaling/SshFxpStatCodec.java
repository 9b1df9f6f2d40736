package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        String path = StringCodec.readUtf8Value(inputStream);
        return new SshFxpStat(id, path);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpStat sshFxpStat = (SshFxpStat)message;
        Uint32Codec.writeValue(sshFxpStat.id, outputStream);
        StringCodec.writeUtf8Value(sshFxpStat.path, outputStream);
    }
}
