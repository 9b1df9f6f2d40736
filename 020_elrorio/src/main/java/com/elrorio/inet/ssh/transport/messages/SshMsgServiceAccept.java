package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {

    public static final int TYPE = 6;

    // Cached strings
    private static final String[] strings;
    static {
        strings = new String[2];
        strings[0] = ""
         .intern();
        strings[1] = "".intern();
    }

    public static SshMsgServiceAccept readFrom(InputStream in) {
        m.a(in);

        try {
            byte[] bytes = SshString.readValue(in);
            String serviceName = new String(bytes, strings[1]);
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }

    public static Message readFrom(SshReader in) {
        m.a(in);

        try {
            String serviceName = in.readString();
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }

    private final String serviceName;

    public SshMsgServiceAccept(String serviceName) {
        super(TYPE);
        m.a((Object) serviceName);

        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(serviceName.getBytes(strings[1]), out);
    }

    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(serviceName);
    }

    public String toString() {
        return strings[0] + serviceName;
    }

}
