package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelDataCodec implements Codec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int recipientChannel = Uint32Codec.readValue(inputStream);
        byte[] data = StringCodec.readValue(inputStream);
        return new SshMsgChannelData(recipientChannel, data);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgChannelData sshMsgChannelData = (SshMsgChannelData) message;
        Uint32Codec.writeValue(sshMsgChannelData.recipientChannel, outputStream);
        StringCodec.writeValue(sshMsgChannelData.data, sshMsgChannelData.offset, sshMsgChannelData.length, outputStream);
    }
}
