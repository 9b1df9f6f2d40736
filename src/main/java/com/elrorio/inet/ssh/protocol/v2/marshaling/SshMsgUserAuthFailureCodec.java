/*
 * Reads and writes a user-auth failure reply: the name list of authentication methods that may
 * still continue, followed by one boolean for partial success. write emits the fields in the same
 * order read expects them.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SshMsgUserAuthFailureCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        List authenticationsThatCanContinue = NameListCodec.readUsAsciiValue(in);
        // The flag comes after the whole name list, so the list must be fully consumed first for
        // this byte to be read from the right place.
        boolean partialSuccess = BooleanCodec.readBoolean(in);
        return new SshMsgUserAuthFailure(authenticationsThatCanContinue, partialSuccess);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthFailure userAuthFailure = (SshMsgUserAuthFailure) message;
        NameListCodec.writeUsAsciiValue(userAuthFailure.authenticationsThatCanContinue, out);
        BooleanCodec.writeBoolean(userAuthFailure.partialSuccess, out);
    }
}
