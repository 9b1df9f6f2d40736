package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelEof class represents the SSH_MSG_CHANNEL_EOF message.<p>
 * This message indicates that the sending party will not send any more data.
 */
public final class SshMsgChannelEof extends SshMsg {

    /**
     * Channel number stored as given, with no range check. After this message the sender sends no
     * more data on it.
     */
    private final long channelNo;

    /**
     * Constructs a message.
     *
     * @param channelNo sender's channel number
     */
    public SshMsgChannelEof(
            Session session, long channelNo
    ) {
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
        // Fixed protocol name for prompts. It is the same for every instance, whatever the
        // channel.
        return "SSH_MSG_CHANNEL_EOF";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // id is 0 until setId is called, so unsent messages print id=0.
        return "id=" + id + "; channel#=" + channelNo;
    }

    /**
     * Triggers processing of this message by the specific message
     * handler.
     *
     * @param handler SshMsgChannelEof message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelEof.Handler</code> defines an objects
     * which will handle <code>SshMsgChannelEof</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * accept casts the event handler to this interface. Any other handler type fails with
         * ClassCastException.
         */
        void handle(SshMsgChannelEof message);

    }

}
