package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>SshFxpCloseCodec</code> is the serialiser/deserialiser for <code>SshFxpClose</code>
 * messages.
 */
public class SshFxpCloseCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        byte[] handle = StringCodec.readValue(in);
        return new SshFxpClose(id, handle);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        SshFxpClose typedValue = (SshFxpClose) value;
        Uint32Codec.writeValue(typedValue.id, out);
        StringCodec.writeValue(typedValue.handle, out);
    }
}
