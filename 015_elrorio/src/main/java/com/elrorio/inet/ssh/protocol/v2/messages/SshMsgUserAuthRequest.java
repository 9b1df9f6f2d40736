package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;

public abstract class SshMsgUserAuthRequest<H extends HandlerBase> extends Message<H> {

    public final String username;
    public final String serviceName;

    public SshMsgUserAuthRequest(String username, String serviceName) {
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
    }
}
