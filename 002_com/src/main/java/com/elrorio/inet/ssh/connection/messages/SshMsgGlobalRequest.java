/*
 * Models a connection-wide request (number 80): an ASCII request name, a want-reply flag and
 * opaque request-specific bytes. readFrom decodes these in the same order writeTo encodes them,
 * with the trailing bytes sized from available(). accept passes the message to the connection
 * dispatcher's global-request handler, since it belongs to no channel.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgGlobalRequest extends Message implements ConnectionDispatchable {

    public static final int TYPE = 80;

    private final String name;
    private final boolean wantReply;
    private final byte[] data;

    public static SshMsgGlobalRequest readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        String name = new String(SshString.readByteArrayFrom(inputStream), "US-ASCII");
        boolean wantReply = SshBoolean.readBooleanFrom(inputStream);
        byte[] data = new byte[inputStream.available()];
        ReadUtil.read(data, inputStream);
        return new SshMsgGlobalRequest(name, wantReply, data);
    }

    public SshMsgGlobalRequest(String name, boolean wantReply, byte[] data) {
        super(SshMsgGlobalRequest.TYPE);
        // The name is required because writeTo calls getBytes on it; data is not checked here but
        // must be non-null for writeTo.
        Assert.notNull(name);
        this.name = name;
        this.wantReply = wantReply;
        this.data = data;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        // US-ASCII matches readFrom; characters outside ASCII in the name would be replaced during
        // encoding and would not round-trip.
        SshString.writeByteArrayTo(name.getBytes("US-ASCII"), outputStream);
        SshBoolean.writeBooleanTo(wantReply, outputStream);
        outputStream.write(data);
    }

    public String getName() {
        return name;
    }

    public boolean wantReply() {
        return wantReply;
    }

    public byte[] getData() {
        return data;
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("SSH_MSG_GLOBAL_REQUEST");
        toString.append(", request name: " + name);
        toString.append(", want reply: " + wantReply);
        return toString.toString();
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgGlobalRequest(this);
    }
}
