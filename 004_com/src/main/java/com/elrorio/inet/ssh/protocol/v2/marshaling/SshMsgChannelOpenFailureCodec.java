package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenFailure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenFailureCodec implements ReadWriter<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int recipientChannel = Uint32Codec.readValue(is);
        int reasonCode = Uint32Codec.readValue(is);
        String description = StringCodec.readUtf8Value(is);
        String languageTag = StringCodec.readUsAsciiValue(is);
        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, description, languageTag);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgChannelOpenFailure cast = (SshMsgChannelOpenFailure) message;
        Uint32Codec.writeValue(cast.recipientChannel, os);
        Uint32Codec.writeValue(cast.reasonCode, os);
        StringCodec.writeUtf8Value(cast.description, os);
        StringCodec.writeUsAsciiValue(cast.languageTag, os);
    }

}
