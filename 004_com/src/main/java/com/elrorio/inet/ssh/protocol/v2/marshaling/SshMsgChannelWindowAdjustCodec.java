package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelWindowAdjustCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int recipientChannel = Uint32Codec.readValue(is);
        long bytesToAdd = Uint32Codec.readLongValue(is);
        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgChannelWindowAdjust cast = (SshMsgChannelWindowAdjust) message;
        Uint32Codec.writeValue(cast.recipientChannel, os);
        Uint32Codec.writeValue(cast.bytesToAdd, os);
    }

}
