package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        int code = Uint32Codec.readValue(inputStream);
        String statusMessage = StringCodec.readUtf8Value(inputStream);
        String languageTag = StringCodec.readUtf8Value(inputStream);
        return new SshFxpStatus(id, code, statusMessage, languageTag);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpStatus sshFxpStatus = (SshFxpStatus)message;
        Uint32Codec.writeValue(sshFxpStatus.id, outputStream);
        Uint32Codec.writeValue(sshFxpStatus.code, outputStream);
        StringCodec.writeUtf8Value(sshFxpStatus.message, outputStream);
        StringCodec.writeUtf8Value(sshFxpStatus.languageTag, outputStream);
    }
}
