/*
 * Marshals a read request: a 32-bit id, a handle, a 64-bit offset and a 32-bit length, read and
 * written in that order.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint64Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        // The handle is taken as raw bytes rather than UTF-8 text, so it passes through without
        // any charset decoding.
        byte[] handle = StringCodec.readValue(in);
        long offset = Uint64Codec.readValue(in);
        // The length gets no range check here and is passed to the message as read.
        int length = Uint32Codec.readValue(in);
        return new SshFxpRead(id, handle, offset, length);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpRead read = (SshFxpRead) message;
        Uint32Codec.writeValue(read.id, out);
        StringCodec.writeValue(read.handle, out);
        Uint64Codec.writeValue(read.offset, out);
        Uint32Codec.writeValue(read.length, out);
    }
}
