package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelWindowAdjustCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        int recipientChannel = Uint32Codec.readValue(input);
        long bytesToAdd = Uint32Codec.readLongValue(input);
        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgChannelWindowAdjust messageCasted = (SshMsgChannelWindowAdjust) message;
        Uint32Codec.writeValue(messageCasted.recipientChannel, output);
        Uint32Codec.writeValue(messageCasted.bytesToAdd, output);
    }

}
