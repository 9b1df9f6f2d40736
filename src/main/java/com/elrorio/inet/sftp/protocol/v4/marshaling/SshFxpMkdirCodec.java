package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpMkdir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdirCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        String path = StringCodec.readUtf8Value(stream);
        FileAttributes attributes = FileAttributesCodec.readValue(stream);
        return new SshFxpMkdir(id, path, attributes);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpMkdir aMessage = (SshFxpMkdir) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        StringCodec.writeUtf8Value(aMessage.path, stream);
        FileAttributesCodec.writeValue(aMessage.attributes, stream);
    }
}
