package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelFailure class represents the SSH_MSG_CHANNEL_FAILURE message.<p>
 * This message is potentially sent by either party as a result of the request
 * packet of SshMsgChannelRequest message type if wantReply boolean flag is true.
 */
public final class SshMsgChannelFailure extends SshMsg {

    /**
     * Channel number of the request that failed. It is stored as given, with no range check.
     */
    private final long channelNo;

    /**
     * Constructs a message.
     */
    public SshMsgChannelFailure(Session session, long channelNo) {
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
        // Fixed protocol name for prompts. The same string is returned for every instance.
        return "SSH_MSG_CHANNEL_FAILURE";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // Prints only id and channel, since this message carries no other fields.
        return "id=" + id + "; channel#=" + channelNo;
    }

    /**
     * Triggers processing of this message by the specific message
     * handler.
     *
     * @param handler SshMsgChannelFailure message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelFailure.Handler</code> defines an objects
     * which will handle <code>SshMsgChannelFailure</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * Called through accept after a cast of the event handler, so a handler of another type
         * raises ClassCastException.
         */
        void handle(SshMsgChannelFailure message);

    }

}
