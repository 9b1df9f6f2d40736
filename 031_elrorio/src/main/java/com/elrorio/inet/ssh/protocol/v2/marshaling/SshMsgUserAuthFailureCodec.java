package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Codec for SshMsgUserAuthFailure
 */
public class SshMsgUserAuthFailureCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        List<String> authenticationsThatCanContinue = NameListCodec.readUsAsciiValue(in);
        boolean partialSuccess = BooleanCodec.readValue(in);
        return new SshMsgUserAuthFailure(authenticationsThatCanContinue, partialSuccess);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthFailure s = (SshMsgUserAuthFailure) message;
        NameListCodec.writeUsAsciiValue(s.authenticationsThatCanContinue, out);
        BooleanCodec.writeValue(s.partialSuccess, out);
    }
}
