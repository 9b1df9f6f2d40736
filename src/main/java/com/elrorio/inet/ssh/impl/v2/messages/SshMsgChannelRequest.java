package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * The SshMsgChannelRequest class represents the SSH_MSG_CHANNEL_REQUEST message.<p>
 * This message is sent by either party to send various channel related requests
 * to the remote side.<p>
 * This is a base class for various types of channel requests.
 *
 * @see SshMsgChannelRequestExec
 * @see SshMsgChannelRequestExitStatus
 * @see SshMsgChannelRequestShell
 * @see SshMsgChannelRequestSubsystem
 */
public abstract class SshMsgChannelRequest extends SshMsg {

    private final long recipientChannel;
    private final byte[] type;
    /**
     * Flag carried with the request. Success or failure replies are expected only when it is true.
     */
    private final boolean wantReply;

    /**
     * Constructs request message.
     *
     * @param session          session
     * @param recipientChannel recipient channel
     * @param type             channel type
     * @param wantReply        want reply boolean
     */
    protected SshMsgChannelRequest(
            Session session,
            long recipientChannel, byte[] type, boolean wantReply
    ) {
        super(session);
        this.recipientChannel = recipientChannel;
        // Only null is rejected. Subclasses pass their own static TYPE array, so instances share
        // one array.
        Assert.notNull(type);
        this.type = type;
        this.wantReply = wantReply;
    }

    /**
     * Gets recipient channel.
     *
     * @return recipient channel
     */
    public long getRecipientChannel() {
        return recipientChannel;
    }

    /**
     * Gets channel type.
     *
     * @return channel type
     * @see SshMsgChannelRequestExec#TYPE
     * @see SshMsgChannelRequestExitStatus#TYPE
     * @see SshMsgChannelRequestShell#TYPE
     * @see SshMsgChannelRequestSubsystem#TYPE
     */
    public byte[] getType() {
        return type;
    }

    /**
     * Gets channel type.
     *
     * @return channel type
     * @see SshMsgChannelRequestExec#TYPE_STRING
     * @see SshMsgChannelRequestExitStatus#TYPE_STRING
     * @see SshMsgChannelRequestShell#TYPE_STRING
     * @see SshMsgChannelRequestSubsystem#TYPE_STRING
     */
    public String getTypeString() {
        // Decoded as UTF-8 on every call. Subclasses use this to print the request type in
        // prompts.
        return StringTools.decode(type, "UTF-8");
    }

    /**
     * Gets wants reply flag.
     *
     * @return want reply boolean
     */
    public boolean isWantReply() {
        return wantReply;
    }

    /**
     * Gets name of this message. For prompts purpose.
     *
     * @return string name of this message
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "SSH_MSG_CHANNEL_REQUEST";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // The common request fields are printed first, and subclasses append their own fields
        // after them.
        return "id=" + id +
                "; recipient_channel=" + recipientChannel +
                "; type=" + getTypeString() +
                "; want_reply=" + wantReply;
    }

}
