package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.m;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    public static SshMsgNewKeys readFrom(InputStream in) {
        m.a(in);

        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader in) {
        m.a(in);

        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }

    private static final String description
     = "".intern();
    public String toString() {
        return description;
    }

}
