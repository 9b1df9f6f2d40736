/*
 * Marshals a read-link request holding a 32-bit request id and a UTF-8 path. Both methods walk the
 * two fields in the same order, so a written message reads back with the same id and path. write
 * throws ClassCastException if it is given any other message type.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReadLink;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadLinkCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        return new SshFxpReadLink(id, path);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpReadLink link = (SshFxpReadLink) message;
        Uint32Codec.writeValue(link.id, out);
        StringCodec.writeUtf8Value(link.path, out);
    }
}
