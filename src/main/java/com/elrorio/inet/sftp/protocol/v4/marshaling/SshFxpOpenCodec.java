package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpen;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpenCodec implements Codec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        String filename = StringCodec.readUtf8Value(stream);
        FileOpenFlags pFlags = FileOpenFlagsFormat.parse(Uint32Codec.readValue(stream));
        FileAttributes attributes = FileAttributesCodec.readValue(stream);
        return new SshFxpOpen(id, filename, pFlags, attributes);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpOpen aMessage = (SshFxpOpen) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        StringCodec.writeUtf8Value(aMessage.filename, stream);
        Uint32Codec.writeValue(FileOpenFlagsFormat.format(aMessage.openFlags), stream);
        FileAttributesCodec.writeValue(aMessage.attributes, stream);
    }
}
