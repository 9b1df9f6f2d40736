package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelClose class represents the SSH_MSG_CHANNEL_CLOSE message.<p>
 * This message is sent by either party to indicate that they will no longer send or receive messages for the
 * corresponding channel.
 */
public final class SshMsgChannelClose extends SshMsg {

    /**
     * Channel number this close applies to. It is stored as given, with no range check.
     */
    private final long channelNo;

    /**
     * Constructs a message.
     */
    public SshMsgChannelClose(Session session, long channelNo) {
        super(session);
        this.channelNo = channelNo;
    }

    /**
     * Gets channel number.
     *
     * @return sender's channel
     */
    public long getChannelNo() {
        return channelNo;
    }

    /**
     * Gets name of this message. For prompts purpose.
     *
     * @return string name of this message
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // Fixed protocol name used in prompts. The parameters, including id and channel, come from
        // getParametersString.
        return "SSH_MSG_CHANNEL_CLOSE";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        return "id=" + id + "; channel#=" + channelNo;
    }

    /**
     * Triggers processing of this message by the specific message handler.
     *
     * @param handler SshMsgChannelClose message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelClose.Handler</code> defines
     * an objects which will handle <code>SshMsgChannelClose</code>
     * as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * Reached through accept, which casts the event handler to this interface. A handler of
         * any other type fails there with ClassCastException.
         */
        void handle(SshMsgChannelClose message);

    }

}
