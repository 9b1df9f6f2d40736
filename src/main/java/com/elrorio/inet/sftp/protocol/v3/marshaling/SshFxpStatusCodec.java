/*
 * Marshals a status reply: a 32-bit request id, a 32-bit status code, a UTF-8 message text and a
 * UTF-8 language tag.
 */
package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatusCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        // The code is kept as a plain int and is not checked against any set of known codes here,
        // so unknown codes pass straight through.
        int code = Uint32Codec.readValue(in);
        String message = StringCodec.readUtf8Value(in);
        // The language tag follows the message text with nothing marking either one, so these two
        // reads must stay in this order to match write.
        String languageTag = StringCodec.readUtf8Value(in);
        return new SshFxpStatus(id, code, message, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpStatus status = (SshFxpStatus) message;
        Uint32Codec.writeValue(status.id, out);
        Uint32Codec.writeValue(status.code, out);
        StringCodec.writeUtf8Value(status.message, out);
        StringCodec.writeUtf8Value(status.languageTag, out);
    }
}
