package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpOpen;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpenCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        String filename = StringCodec.readUtf8Value(is);
        FileOpenFlags openFlags = FileOpenFlagsFormat.parse(Uint32Codec.readValue(is));
        FileAttributes attributes = FileAttributesCodec.readValue(is);
        return new SshFxpOpen(id, filename, openFlags, attributes);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpOpen open = (SshFxpOpen) message;
        Uint32Codec.writeValue(open.id, os);
        StringCodec.writeUtf8Value(open.filename, os);
        Uint32Codec.writeValue(FileOpenFlagsFormat.format(open.openFlags), os);
        FileAttributesCodec.writeValue(open.attributes, os);
    }
}
