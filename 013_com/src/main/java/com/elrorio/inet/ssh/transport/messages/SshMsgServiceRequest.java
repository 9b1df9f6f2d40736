/*
 * Models the service-request transport message, type 5, which holds the name of the requested
 * service. Its wire layout matches the accept message: one length-prefixed string after the
 * superclass's part. Here, though, read failures propagate as IOException to the caller.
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

    public static SshMsgServiceRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        // Decoded as US-ASCII to match writeTo(OutputStream), so a name that contains only ASCII
        // characters reads back equal to the name that was written.
        byte[] bytes = SshString.readValue(in);
        String serviceName = new String(bytes, "US-ASCII");
        return new SshMsgServiceRequest(serviceName);
    }

    public static Message readFrom(SshReader sshReader) throws IOException {
        Assert.notNull(sshReader);
        String serviceName = sshReader.readString();
        return new SshMsgServiceRequest(serviceName);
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
        SshString.writeValue(serviceName.getBytes("US-ASCII"), out);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        // On this path SshReader and SshWriter handle string encoding, so those classes decide the
        // charset.
        super.writeTo(sshWriter);
        sshWriter.writeString(serviceName);
    }

    public String toString() {
        return "SSH_MSG_SERVICE_REQUEST, service name: " + serviceName;
    }

}
