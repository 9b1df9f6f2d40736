package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccessCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        int recipientChannel = Uint32Codec.readValue(input);
        return new SshMsgChannelSuccess(recipientChannel);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgChannelSuccess messageCasted = (SshMsgChannelSuccess) message;
        Uint32Codec.writeValue(messageCasted.recipientChannel, output);
    }

}
