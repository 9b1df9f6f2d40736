package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpAttrs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>SshFxpAttrsCodec</code> is the serialiser/deserialiser for <code>SshFxpAttrs</code>
 * messages.
 */
public class SshFxpAttrsCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        FileAttributes attributes = FileAttributesCodec.readValue(in);
        return new SshFxpAttrs(id, attributes);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        SshFxpAttrs typedValue = (SshFxpAttrs) value;
        Uint32Codec.writeValue(typedValue.id, out);
        FileAttributesCodec.writeValue(typedValue.attributes, out);
    }
}
