package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenFailure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenFailureCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        int recipientChannel = Uint32Codec.readValue(input);
        int reasonCode = Uint32Codec.readValue(input);
        String description = StringCodec.readUtf8Value(input);
        String languageTag = StringCodec.readUsAsciiValue(input);
        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, description, languageTag);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgChannelOpenFailure messageCasted = (SshMsgChannelOpenFailure) message;
        Uint32Codec.writeValue(messageCasted.recipientChannel, output);
        Uint32Codec.writeValue(messageCasted.reasonCode, output);
        StringCodec.writeUtf8Value(messageCasted.description, output);
        StringCodec.writeUsAsciiValue(messageCasted.languageTag, output);
    }

}
