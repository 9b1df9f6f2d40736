/*
 * Marshals a remove-directory request made of a 32-bit request id and a UTF-8 path. read and write
 * treat the two fields in the same order, so a written message reads back equal. write casts its
 * argument and throws ClassCastException when given any other message type.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRmdir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdirCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        return new SshFxpRmdir(id, path);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpRmdir rmdir = (SshFxpRmdir) message;
        Uint32Codec.writeValue(rmdir.id, out);
        StringCodec.writeUtf8Value(rmdir.path, out);
    }
}
