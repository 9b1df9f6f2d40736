/*
 * Models the global-request failure reply (number 82), which has no fields beyond its type.
 * readFrom consumes nothing from the stream and only checks that it is non-null, and writeTo
 * writes just the base Message output.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 82;

    public static SshMsgRequestFailure readFrom(InputStream inputStream) {
        Assert.notNull(inputStream);
        return new SshMsgRequestFailure();
    }

    public SshMsgRequestFailure() {
        super(TYPE);
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        // This reply goes to the connection-level dispatcher because global replies belong to no
        // channel.
        dispatcher.onSsgMsgRequestFailure(this);
    }

    public String toString() {
        return "SSH_MSG_REQUEST_FAILURE";
    }
    
}
