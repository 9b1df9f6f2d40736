/*
 * Marshals a stat request holding a 32-bit request id and a UTF-8 path, with no attributes block,
 * unlike the set-stat codec. read and write handle the two fields in the same order, so a written
 * message reads back equal. write fails with ClassCastException on any other message type.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        return new SshFxpStat(id, path);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpStat stat = (SshFxpStat) message;
        Uint32Codec.writeValue(stat.id, out);
        StringCodec.writeUtf8Value(stat.path, out);
    }
}
