package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpCloseCodec implements ReadableCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        byte[] handle = StringCodec.readValue(in);

        return new SshFxpClose(id, handle);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        SshFxpClose c = (SshFxpClose) m;

        Uint32Codec.writeValue(c.id, out);
        StringCodec.writeValue(c.handle, out);
    }
}
