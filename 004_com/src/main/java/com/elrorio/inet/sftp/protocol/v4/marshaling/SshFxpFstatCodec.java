package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpFstat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstatCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] hande = StringCodec.readValue(is);
        FileAttributeFlags flags = FileAttributeFlagsFormat.parse(Uint32Codec.readValue(is));
        return new SshFxpFstat(id, hande, flags);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpFstat fstat = (SshFxpFstat) message;
        Uint32Codec.writeValue(fstat.id, os);
        StringCodec.writeValue(fstat.handle, os);
        Uint32Codec.writeValue(FileAttributeFlagsFormat.format(fstat.flags), os);
    }
}
