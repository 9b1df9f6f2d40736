/*
 * Marshals a rename request: a 32-bit request id, then the old path and the new path, both in
 * UTF-8.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRename;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRenameCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        // The two paths share one encoding and nothing on the wire labels them, so only their
        // order tells them apart. Swapping these reads, or the writes below, would rename in the
        // opposite direction.
        String oldPath = StringCodec.readUtf8Value(in);
        String newPath = StringCodec.readUtf8Value(in);
        return new SshFxpRename(id, oldPath, newPath);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpRename rename = (SshFxpRename) message;
        Uint32Codec.writeValue(rename.id, out);
        StringCodec.writeUtf8Value(rename.oldPath, out);
        StringCodec.writeUtf8Value(rename.newPath, out);
    }
}
