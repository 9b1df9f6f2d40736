/*
 * Represents the SSH_MSG_NEWKEYS transport message, type 21, which has no payload. Both readFrom
 * overloads only check their source for null and read nothing from it.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    public static SshMsgNewKeys readFrom(InputStream in) {
        Assert.notNull(in);
        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader sshReader) {
        Assert.notNull(sshReader);
        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }

    @Override
    public String toString() {
        return "SSH_MSG_NEWKEYS";
    }
}
