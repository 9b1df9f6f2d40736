package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpLstat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstatCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        String path = StringCodec.readUtf8Value(stream);
        FileAttributeFlags flags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(stream));
        return new SshFxpLstat(id, path, flags);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpLstat aMessage = (SshFxpLstat) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        StringCodec.writeUtf8Value(aMessage.path, stream);
        Uint32Codec.writeValue(FileAttributeFlagsFormat.format(aMessage.flags), stream);
    }
}
