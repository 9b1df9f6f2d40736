package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceRequest extends Message {

    public static final int TYPE = 5;

    // Cached strings
    private static final String[] strings;
    static {
        strings = new String[2];
        strings[0] = ""
         .intern();
        strings[1] = "".intern();
    }

    public static SshMsgServiceRequest readFrom(InputStream in) throws IOException {
        m.a(in);

        byte[] serviceNameBytes = SshString.readValue(in);
        String serviceName = new String(serviceNameBytes, strings[0]);
        return new SshMsgServiceRequest(serviceName);
    }

    public static Message readFrom(SshReader in) throws IOException {
        m.a(in);

        String serviceName = in.readString();
        return new SshMsgServiceRequest(serviceName);
    }

    private final String serviceName;

    public SshMsgServiceRequest(String serviceName) {
        super(TYPE);
        m.a((Object) serviceName);

        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void writeTo(OutputStream oOut) throws IOException {
        super.writeTo(oOut);
        SshString.writeValue(serviceName.getBytes(strings[0]), oOut);
    }

    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(serviceName);
    }

    public String toString() {
        return strings[1] + serviceName;
    }

}
