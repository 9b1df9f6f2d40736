/*
 * Marshals a symbolic-link request: a 32-bit request id, then the link path and the target path,
 * both in UTF-8.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSymLink;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymLinkCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        // Both paths use the same encoding, so only their position tells them apart. read and
        // write must keep the link first and the target second, or the link would be created the
        // other way round.
        String linkPath = StringCodec.readUtf8Value(in);
        String targetPath = StringCodec.readUtf8Value(in);
        return new SshFxpSymLink(id, linkPath, targetPath);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpSymLink link = (SshFxpSymLink) message;
        Uint32Codec.writeValue(link.id, out);
        StringCodec.writeUtf8Value(link.linkPath, out);
        StringCodec.writeUtf8Value(link.targetPath, out);
    }
}
