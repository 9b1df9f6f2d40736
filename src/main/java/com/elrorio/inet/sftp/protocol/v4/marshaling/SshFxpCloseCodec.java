package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link SshFxpClose} message
 */
public class SshFxpCloseCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] handle = StringCodec.readValue(is);
        return new SshFxpClose(id, handle);
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        SshFxpClose message = (SshFxpClose) m;
        Uint32Codec.writeValue(message.id, os);
        StringCodec.writeValue(message.handle, os);
    }
}
