package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;

public abstract class SshFxpExtendedReply<H extends Message.HandlerBase> extends Message<H> {

    public final int id;
    public static int counter = 0;

    public SshFxpExtendedReply(int id) {
        this.id = id;
    }
}
