package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenConfirmationCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int recipientChannel = Uint32Codec.readValue(is);
        int senderChannel = Uint32Codec.readValue(is);
        long initialWindowSize = Uint32Codec.readLongValue(is);
        int maxPacketSize = Uint32Codec.readValue(is);
        return new SshMsgChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize, maxPacketSize);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgChannelOpenConfirmation cast = (SshMsgChannelOpenConfirmation) message;
        Uint32Codec.writeValue(cast.recipientChannel, os);
        Uint32Codec.writeValue(cast.senderChannel, os);
        Uint32Codec.writeValue(cast.initialWindowSize, os);
        Uint32Codec.writeValue(cast.maxPacketSize, os);
    }

}
