/*
 * Marshals a read-directory request made of a 32-bit request id and a handle. The handle moves as
 * raw bytes through StringCodec.readValue and writeValue rather than as UTF-8 text, so its bytes
 * are not reinterpreted. read and write keep the same field order.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReaddirCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        byte[] handle = StringCodec.readValue(in);
        return new SshFxpReaddir(id, handle);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpReaddir readdir = (SshFxpReaddir) message;
        Uint32Codec.writeValue(readdir.id, out);
        StringCodec.writeValue(readdir.handle, out);
    }
}
