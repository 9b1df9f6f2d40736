package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpen;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpenCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        String name = StringCodec.readUtf8Value(is);
        FileOpenFlags flags = FileOpenFlagsFormat.parse(Uint32Codec.readValue(is));
        FileAttributes attrs = FileAttributesCodec.readValue(is);
        return new SshFxpOpen(id, name, flags, attrs);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpOpen msg = (SshFxpOpen) o;
        Uint32Codec.writeValue(msg.id, os);
        StringCodec.writeUtf8Value(msg.filename, os);
        Uint32Codec.writeValue(FileOpenFlagsFormat.format(msg.openFlags), os);
        FileAttributesCodec.writeValue(msg.attributes, os);
    }
}
