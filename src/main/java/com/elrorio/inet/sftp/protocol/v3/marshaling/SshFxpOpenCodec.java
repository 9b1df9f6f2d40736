/*
 * Marshals an open request: a 32-bit id, a UTF-8 filename, a 32-bit open-flags word and an
 * attributes block. FileOpenFlagsFormat turns the raw flag word into a FileOpenFlags value on read
 * and back into an int on write, so the message object never holds the raw bits.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpen;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpenCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        String filename = StringCodec.readUtf8Value(in);
        // The flag word sits between the filename and the attributes, so it must be read at this
        // point; moving this call would make the attributes decoder start on the flag bytes.
        int openFlags = Uint32Codec.readValue(in);
        FileOpenFlags flags = FileOpenFlagsFormat.parse(openFlags);
        FileAttributes attributes = FileAttributesCodec.readValue(in);
        return new SshFxpOpen(id, filename, flags, attributes);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpOpen open = (SshFxpOpen) message;
        Uint32Codec.writeValue(open.id, out);
        StringCodec.writeUtf8Value(open.filename, out);
        Uint32Codec.writeValue(FileOpenFlagsFormat.format(open.openFlags), out);
        FileAttributesCodec.writeValue(open.attributes, out);
    }
}
