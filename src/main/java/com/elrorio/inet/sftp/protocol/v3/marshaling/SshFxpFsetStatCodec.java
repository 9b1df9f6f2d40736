package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpFsetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetStatCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        byte[] handle = StringCodec.readValue(stream);
        FileAttributes attributes = FileAttributesCodec.readValue(stream);
        return new SshFxpFsetStat(id, handle, attributes);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpFsetStat m = (SshFxpFsetStat) message;
        Uint32Codec.writeValue(m.id, out);
        StringCodec.writeValue(m.handle, out);
        FileAttributesCodec.writeValue(m.attributes, out);
    }
}
