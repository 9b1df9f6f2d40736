/*
 * Represents the service-request message (type 5), carrying one service name as an SSH string,
 * with read and write paths over raw streams and over SshReader and SshWriter. Both reads pass an
 * IOException on to the caller, so a truncated payload yields an exception rather than a message.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceRequest extends Message {

    public static final int TYPE = 5;


    private final String serviceName;


    public  static SshMsgServiceRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        // Bytes are decoded as US-ASCII, matching the charset writeTo uses when encoding the name.
        String name = new String(SshString.readByteArrayFrom(in), "US-ASCII");
        SshMsgServiceRequest result = new SshMsgServiceRequest(name);
        return result;
    }

    public  static Message readFrom(final SshReader in)
        throws IOException {
        Assert.notNull(in);

        String name = in.readString();

        SshMsgServiceRequest result = new SshMsgServiceRequest(name);

        return result;
    }


    public SshMsgServiceRequest(String serviceName) {
        super(TYPE);

        Assert.notNull(serviceName);

        this.serviceName = serviceName;
    }


    public String getServiceName() {
        return serviceName;
    }






    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        // getBytes replaces characters that US-ASCII cannot encode, so a name containing them does
        // not come back unchanged after a write and a read.
        SshString.writeByteArrayTo(serviceName.getBytes("US-ASCII"), out);
    }


    public void writeTo(final SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(serviceName);

    }

    public String toString() {
        return "SSH_MSG_SERVICE_REQUEST" +
            ", service name: " + serviceName;
    }
}
