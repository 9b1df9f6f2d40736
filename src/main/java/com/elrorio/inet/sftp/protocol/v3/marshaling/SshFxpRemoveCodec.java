/*
 * Marshals a remove request, made of a 32-bit request id and a UTF-8 filename. write casts its
 * argument to SshFxpRemove, so it must be given only that type. It emits the fields in the order
 * read expects, so a written message reads back intact.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRemove;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemoveCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String filename = StringCodec.readUtf8Value(in);
        return new SshFxpRemove(id, filename);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpRemove remove = (SshFxpRemove) message;
        Uint32Codec.writeValue(remove.id, out);
        StringCodec.writeUtf8Value(remove.filename, out);
    }
}
