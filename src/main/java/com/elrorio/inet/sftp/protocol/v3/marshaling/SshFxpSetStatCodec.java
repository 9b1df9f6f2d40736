/*
 * Marshals a set-attributes request: a 32-bit request id, a UTF-8 path and an attributes block
 * whose layout is left to FileAttributesCodec. The attributes follow the path directly, so the
 * path must be fully consumed before FileAttributesCodec starts. read and write keep this same
 * order.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetStatCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        FileAttributes attributes = FileAttributesCodec.readValue(in);
        return new SshFxpSetStat(id, path, attributes);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpSetStat stat = (SshFxpSetStat) message;
        Uint32Codec.writeValue(stat.id, out);
        StringCodec.writeUtf8Value(stat.path, out);
        FileAttributesCodec.writeValue(stat.attributes, out);
    }
}
