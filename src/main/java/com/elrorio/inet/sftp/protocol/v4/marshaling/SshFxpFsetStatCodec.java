package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFsetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetStatCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        byte[] handle = StringCodec.readValue(stream);
        FileAttributes attributes = FileAttributesCodec.readValue(stream);
        return new SshFxpFsetStat(id, handle, attributes);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpFsetStat aMessage = (SshFxpFsetStat) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        StringCodec.writeValue(aMessage.handle, stream);
        FileAttributesCodec.writeValue(aMessage.attributes, stream);
    }
}
