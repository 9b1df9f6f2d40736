package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;

    public static SshMsgUnimplemented readFrom(InputStream in) throws IOException {
        m.a(in);

        long messageNo = SshUint32.readLongFrom(in);
        return new SshMsgUnimplemented(messageNo);
    }

    public static Message readFrom(SshReader in) throws IOException {
        m.a(in);

        long messageNo = in.readUint32();
        return new SshMsgUnimplemented(messageNo);
    }

    private final long messageNo;

    public SshMsgUnimplemented(long messageNo) {
        super(TYPE);

        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    public void writeTo(OutputStream oOut) throws IOException {
        super.writeTo(oOut);
        SshUint32.writeLongTo(messageNo, oOut);
    }

    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeUint32(messageNo);
    }

    private static final String description
     = "".intern();
    public String toString() {
        return description + messageNo;
    }

}
