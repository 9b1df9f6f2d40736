package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFstat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstatCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] handle = StringCodec.readValue(is);
        FileAttributeFlags flags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(is));
        return new SshFxpFstat(id, handle, flags);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpFstat msg = (SshFxpFstat) o;
        Uint32Codec.writeValue(msg.id, os);
        StringCodec.writeValue(msg.handle, os);
        Uint32Codec.writeValue(FileAttributeFlagsFormat.format(msg.flags), os);
    }
}
