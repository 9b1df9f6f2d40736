package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelEofCodec implements Codec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int recipientChannel = Uint32Codec.readValue(inputStream);
        return new SshMsgChannelEof(recipientChannel);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        Uint32Codec.writeValue(((SshMsgChannelEof) message).recipientChannel, outputStream);
    }
}
