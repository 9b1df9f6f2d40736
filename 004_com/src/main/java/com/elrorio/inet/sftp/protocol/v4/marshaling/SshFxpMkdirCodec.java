package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpMkdir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdirCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        String path = StringCodec.readUtf8Value(is);
        FileAttributes attributes = FileAttributesCodec.readValue(is);
        return new SshFxpMkdir(id, path, attributes);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpMkdir mkdir = (SshFxpMkdir) message;
        Uint32Codec.writeValue(mkdir.id, os);
        StringCodec.writeUtf8Value(mkdir.path, os);
        FileAttributesCodec.writeValue(mkdir.attributes, os);
    }
}
