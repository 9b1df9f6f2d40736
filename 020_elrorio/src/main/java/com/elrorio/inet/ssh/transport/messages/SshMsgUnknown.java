package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message implements TransportDispatchable {

    private final byte[] data;

    public SshMsgUnknown(int type, byte[] data) {
        super(type);
        m.a(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream oOut) throws IOException {
        super.writeTo(oOut);
        oOut.write(data);
    }

    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.write(data);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgUnknown(this);
    }

    private static final String description
     = "".intern();
    public String toString() {
        return description + type;
    }

}
