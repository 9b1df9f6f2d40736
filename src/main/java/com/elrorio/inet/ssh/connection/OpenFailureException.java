/*
 * Carries a peer's refusal to open a channel as an exception, keeping its additional-info text as
 * the message and its numeric reason code.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;

public class OpenFailureException extends ConnectionException
{
    private final long reasonCode;

    public OpenFailureException(SshMsgChannelOpenFailure failure)
    {
        super(failure.getAdditionalInfo());
        reasonCode = failure.getReasonCode();
    }

    public long getReasonCode()
    {
        return reasonCode;
    }
}
