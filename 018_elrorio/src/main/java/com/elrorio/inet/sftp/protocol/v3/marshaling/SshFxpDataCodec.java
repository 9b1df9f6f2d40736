package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpDataCodec implements ReadableCodec<Message> {


    @Override
    public Message read(InputStream inputStream) throws IOException {
        int id = Uint32Codec.readValue(inputStream);
        byte[] data = StringCodec.readValue(inputStream);
        return new SshFxpData(
            id,
            data
        );
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpData sshFxpData = (SshFxpData) message;
        Uint32Codec.writeValue(sshFxpData.id, outputStream);
        StringCodec.writeValue(sshFxpData.data, outputStream);
    }
}
