/*
 * Marshals a real-path request: a 32-bit request id followed by a UTF-8 path. read builds an
 * SshFxpRealPath from the two fields in wire order, and write emits them in that same order, so
 * for well-formed input each method undoes the other. Any other message type passed to write fails
 * the cast.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRealPath;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRealPathCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        return new SshFxpRealPath(id, path);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpRealPath path = (SshFxpRealPath) message;
        Uint32Codec.writeValue(path.id, out);
        StringCodec.writeUtf8Value(path.path, out);
    }
}
