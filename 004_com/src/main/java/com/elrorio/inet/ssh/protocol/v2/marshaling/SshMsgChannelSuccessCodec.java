package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccessCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int recipientChannel = Uint32Codec.readValue(is);
        return new SshMsgChannelSuccess(recipientChannel);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        Uint32Codec.writeValue(((SshMsgChannelSuccess)message).recipientChannel, os);
    }

}
