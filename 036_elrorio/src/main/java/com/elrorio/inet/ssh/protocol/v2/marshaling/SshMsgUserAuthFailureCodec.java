package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.util.io.BooleanIO;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SshMsgUserAuthFailureCodec implements DataCodec<Message> {


    @Override
    public Message read(InputStream stream) throws IOException {
        List<String> authenticationsThatCanContinue = NameListCodec.readUsAsciiValue(stream);
        boolean partialSuccess = BooleanIO.readValue(stream);
        return new SshMsgUserAuthFailure(authenticationsThatCanContinue, partialSuccess);
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        SshMsgUserAuthFailure msgUserAuthFailure = (SshMsgUserAuthFailure) data;
        NameListCodec.writeUsAsciiValue(msgUserAuthFailure.authenticationsThatCanContinue, stream);
        BooleanIO.writeValue(msgUserAuthFailure.partialSuccess, stream);
    }

}
