/*
 * Represents the new-keys transport message (type 21), which has no payload beyond its type, so
 * both readFrom variants only null-check their source, read nothing from it and return a fresh
 * instance.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;


    public static SshMsgNewKeys readFrom(final InputStream in) {
        Assert.notNull(in);
        SshMsgNewKeys result = new SshMsgNewKeys();
        return result;
    }

    public static Message readFrom(final SshReader in) {
        Assert.notNull(in);
        SshMsgNewKeys result = new SshMsgNewKeys();
        return result;
    }
    

    public SshMsgNewKeys() {
        super(TYPE);
    }


    public String toString() {
        return "SSH_MSG_NEWKEYS";
    }
}
