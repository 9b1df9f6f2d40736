package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccessCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int recipientChannel = Uint32Codec.readValue(in);
        return new SshMsgChannelSuccess(recipientChannel);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgChannelSuccess sshMsgChannelSuccess = (SshMsgChannelSuccess) message;
        Uint32Codec.writeValue(sshMsgChannelSuccess.recipientChannel, out);
    }
}
