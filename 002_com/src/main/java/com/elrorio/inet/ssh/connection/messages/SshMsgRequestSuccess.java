/*
 * Models the global-request success reply (number 81), whose body is opaque request-specific
 * bytes. readFrom takes all bytes the stream reports as available, possibly none. writeTo writes
 * the base Message output followed by those bytes unchanged, and accept hands the message to the
 * connection dispatcher.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {

    public static final int TYPE = 81;

    private final byte[] data;

    public static SshMsgRequestSuccess readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        byte[] data = new byte[inputStream.available()];
        ReadUtil.read(data, inputStream);

        return new SshMsgRequestSuccess(data);
    }

    public SshMsgRequestSuccess(byte[] data) {
        super(TYPE);
        // Null is rejected so that writeTo has an array to write; use an empty array for a reply
        // with no data.
        Assert.notNull(data);
        this.data = data;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        outputStream.write(data);
    }

    public byte[] getData() {
        return data;
    }
    
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgRequestSuccess(this);
    }

    public String toString() {
        return "SSH_MSG_REQUEST_SUCCESS";
    }
}
