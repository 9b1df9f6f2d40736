package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWriteCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        byte[] handle = StringCodec.readValue(inputStream);
        long offset = Uint64Codec.readValue(inputStream);
        byte[] data = StringCodec.readValue(inputStream);
        return new SshFxpWrite(id, handle, offset, data);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpWrite sshFxpWrite = (SshFxpWrite)message;
        Uint32Codec.writeValue(sshFxpWrite.id, outputStream);
        StringCodec.writeValue(sshFxpWrite.handle, outputStream);
        Uint64Codec.writeValue(sshFxpWrite.offset, outputStream);
        StringCodec.writeValue(sshFxpWrite.data, sshFxpWrite.dataOffset, sshFxpWrite.dataLength, outputStream);
    }
}
