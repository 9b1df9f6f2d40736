package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link com.elrorio.inet.sftp.protocol.v4.messages.SshFxpAttrs} message
 */
public class SshFxpAttrsCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        FileAttributes attrs = FileAttributesCodec.readValue(is);
        return new SshFxpAttrs(id, attrs);
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        SshFxpAttrs message = (SshFxpAttrs) m;
        Uint32Codec.writeValue(message.id, os);
        FileAttributesCodec.writeValue(message.attributes, os);
    }
}
