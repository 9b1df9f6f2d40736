package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore extends Message implements TransportDispatchable {

    public static final int TYPE = 2;

    public static SshMsgIgnore readFrom(InputStream in) {
        try {
            byte[] commentBytes = SshString.readValue(in);
            return new SshMsgIgnore(commentBytes);
        } catch (Exception e) {
            return new SshMsgIgnore(new byte[0]);
        }
    }

    public static Message readFrom(SshReader in) throws IOException {
        m.a(in);

        byte[] data = in.readStringAsByteArray();
        return new SshMsgIgnore(data);
    }

    private final byte[] data;

    public SshMsgIgnore(byte[] data) {
        super(TYPE);

        m.a(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream oOut) throws IOException {
        super.writeTo(oOut);
        SshString.writeValue(data, oOut);
    }

    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(data);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgIgnore(this);
    }

    private static final String description
     = "".intern();
    public String toString() {
        return description;
    }

}
