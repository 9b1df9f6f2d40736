/*
 * Marshals an open-directory request, which carries only a 32-bit request id and a UTF-8 path.
 * read and write handle the two fields in the same order, so written bytes read back into an equal
 * message. write casts its argument and throws ClassCastException for any other message type.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpendir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpendirCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        return new SshFxpOpendir(id, path);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpOpendir opendir = (SshFxpOpendir) message;
        Uint32Codec.writeValue(opendir.id, out);
        StringCodec.writeUtf8Value(opendir.path, out);
    }
}
