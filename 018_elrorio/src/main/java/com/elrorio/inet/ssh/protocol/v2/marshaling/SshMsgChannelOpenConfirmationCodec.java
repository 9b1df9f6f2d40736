package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenConfirmationCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        int recipientChannel = Uint32Codec.readValue(input);
        int senderChannel = Uint32Codec.readValue(input);
        long initialWindowSize = Uint32Codec.readLongValue(input);
        int maxPacketSize = Uint32Codec.readValue(input);
        return new SshMsgChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize, maxPacketSize);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgChannelOpenConfirmation messageCasted = (SshMsgChannelOpenConfirmation) message;
        Uint32Codec.writeValue(messageCasted.recipientChannel, output);
        Uint32Codec.writeValue(messageCasted.senderChannel, output);
        Uint32Codec.writeValue(messageCasted.initialWindowSize, output);
        Uint32Codec.writeValue(messageCasted.maxPacketSize, output);
    }

}
