package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * User authentication request by the client to the server containing service and user name
 */
abstract public class SshMsgUserAuthRequest<H extends Message.HandlerBase> extends Message<H>
{
    public final String username; // User name.
    public final String serviceName; // Service name.

    public SshMsgUserAuthRequest(String username, String serviceName)
    {
        Preconditions.requireNonNull((Object) username);
        this.username = username;
        Preconditions.requireNonNull((Object) serviceName);
        this.serviceName = serviceName;
    }
}
