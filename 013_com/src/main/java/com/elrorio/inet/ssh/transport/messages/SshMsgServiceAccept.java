/*
 * Models the service-accept transport message, type 6, which carries one service name. It decodes
 * the name from a raw stream or an SshReader and encodes it back after the superclass has written
 * its part. Both readers return a message with an empty name when reading throws IOException, so
 * they never pass that exception on.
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

    public static SshMsgServiceAccept readFrom(InputStream in) {
        Assert.notNull(in);

        try {
            // The raw-stream path reads a length-prefixed byte string and decodes it as US-ASCII,
            // the same charset writeTo(OutputStream) encodes with.
            byte[] bytes = SshString.readValue(in);
            String serviceName = new String(bytes, "US-ASCII");
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }

    public static Message readFrom(SshReader sshReader) {
        Assert.notNull(sshReader);

        try{
            String serviceName = sshReader.readString();
            return new SshMsgServiceAccept(serviceName);


        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }
    
    public SshMsgServiceAccept(String serviceName) {
        super(TYPE);
        // A null name is rejected here, so getServiceName, writeTo and toString can use the field
        // without checks.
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
        super.writeTo(sshWriter);
        sshWriter.writeString(serviceName);
    }

    public String toString() {
        return "SSH_MSG_SERVICE_ACCEPT, service name: " + serviceName;
    }

}
