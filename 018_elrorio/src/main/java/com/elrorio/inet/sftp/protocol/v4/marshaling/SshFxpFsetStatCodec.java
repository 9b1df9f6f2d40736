package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFsetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetStatCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] handle = StringCodec.readValue(is);
        FileAttributes attrs = FileAttributesCodec.readValue(is);
        return new SshFxpFsetStat(id, handle, attrs);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpFsetStat msg = (SshFxpFsetStat) o;
        Uint32Codec.writeValue(msg.id, os);
        StringCodec.writeValue(msg.handle, os);
        FileAttributesCodec.writeValue(msg.attributes, os);
    }
}
