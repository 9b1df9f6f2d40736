package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Contains the user authentication request.
 */
public abstract class SshMsgUserAuthRequest<H extends Message.HandlerBase> extends Message<H> {

    public final String username;
    public final String serviceName;

    /**
     * Creates the user authentication request.
     *
     * @param username username.
     * @param serviceName service name.
     */
    public SshMsgUserAuthRequest(String username, String serviceName) {
        Preconditions2.checkNotNull((Object) username);
        this.username = username;
        Preconditions2.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
    }

}
