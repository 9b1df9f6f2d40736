package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFstat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstatCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        byte[] handle = StringCodec.readValue(stream);
        FileAttributeFlags flags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(stream));
        return new SshFxpFstat(id, handle, flags);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpFstat aMessage = (SshFxpFstat) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        StringCodec.writeValue(aMessage.handle, stream);
        Uint32Codec.writeValue(FileAttributeFlagsFormat.format(aMessage.flags), stream);
    }
}
