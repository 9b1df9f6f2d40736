/*
 * Converts a mkdir request to and from its wire form: a 32-bit request id, a UTF-8 path, then an
 * attributes block handled by FileAttributesCodec. The read and write methods walk the fields in
 * the same order, so a message written here reads back with equal id, path and attributes.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpMkdir;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdirCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String path = StringCodec.readUtf8Value(in);
        FileAttributes attributes = FileAttributesCodec.readValue(in);
        return new SshFxpMkdir(id, path, attributes);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // The cast throws ClassCastException if any other message type is passed in.
        SshFxpMkdir mkdir = (SshFxpMkdir) message;
        Uint32Codec.writeValue(mkdir.id, out);
        StringCodec.writeUtf8Value(mkdir.path, out);
        FileAttributesCodec.writeValue(mkdir.attributes, out);
    }
}
