/*
 * Represents the service-accept message (type 6), whose only payload is a service name carried as
 * an SSH string. There are two parallel read and write paths, one over raw streams and one over
 * SshReader and SshWriter. Both read paths catch an IOException and return a message with an empty
 * name instead of failing.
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

public class SshMsgServiceAccept extends Message {

    public static final int TYPE = 6;


    private final String serviceName;


    public  static SshMsgServiceAccept readFrom(final InputStream in) {
        Assert.notNull(in);
        try {
            // The raw-stream path decodes the string's bytes as US-ASCII, and writeTo encodes with
            // the same charset, so both directions agree.
            final String name = new String(SshString.readByteArrayFrom(in), "US-ASCII");
            final SshMsgServiceAccept result = new SshMsgServiceAccept(name);
            return result;
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }

    public  static Message readFrom(final SshReader in) {
        Assert.notNull(in);
        try {
            final String name = in.readString();
            final SshMsgServiceAccept result
                    = new SshMsgServiceAccept(name);
            return result;
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }


    public SshMsgServiceAccept(String serviceName) {
        super(TYPE);

        // Null names are rejected; an empty name is allowed and is what a failed read produces.
        Assert.notNull(serviceName);

        this.serviceName = serviceName;
    }


    public String getServiceName() {
        return serviceName;
    }






    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshString.writeByteArrayTo(serviceName.getBytes("US-ASCII"), out);
    }

    public void writeTo(final SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(serviceName);
    }

    public String toString() {
        return "SSH_MSG_SERVICE_ACCEPT" +
            ", service name: " + serviceName;
    }
}
