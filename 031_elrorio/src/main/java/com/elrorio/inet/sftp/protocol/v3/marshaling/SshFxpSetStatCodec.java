package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetStatCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        String path = StringCodec.readUtf8Value(inputStream);
        FileAttributes fileAttributes = FileAttributesCodec.readValue(inputStream);
        return new SshFxpSetStat(id, path, fileAttributes);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpSetStat sshFxpSetStat = (SshFxpSetStat)message;
        Uint32Codec.writeValue(sshFxpSetStat.id, outputStream);
        StringCodec.writeUtf8Value(sshFxpSetStat.path, outputStream);
        FileAttributesCodec.writeValue(sshFxpSetStat.attributes, outputStream);
    }
}
