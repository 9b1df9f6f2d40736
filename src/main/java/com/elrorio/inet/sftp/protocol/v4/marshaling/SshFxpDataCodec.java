package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData} message
 */
public class SshFxpDataCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        byte[] data = StringCodec.readValue(is);
        return new SshFxpData(id, data);
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        SshFxpData message = (SshFxpData) m;
        Uint32Codec.writeValue(message.id, os);
        StringCodec.writeValue(message.data, os);
    }
}
