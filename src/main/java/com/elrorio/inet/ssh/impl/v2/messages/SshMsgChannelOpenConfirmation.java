package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelOpenConfirmation class represents the SSH_MSG_CHANNEL_OPEN_CONFIRMATION
 * message.<p>
 * This message is sent in reply to an SSH_MSG_CHANNEL_OPEN message.
 */
public final class SshMsgChannelOpenConfirmation extends SshMsg {

    /**
     * The requester's channel number taken from the open request. senderChannel is the replying
     * side's own number for the same channel.
     */
    private final long recipientChannel;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    /**
     * Constructs a message.
     *
     * @param recipientChannel recipient channel
     * @param senderChannel    sender's channel
     * @param initialWindowSize initial window size
     * @param maxPacketSize    maximum packet size
     * @param data             raw data
     */
    public SshMsgChannelOpenConfirmation(
            Session session,
            long recipientChannel, long senderChannel,
            long initialWindowSize, long maxPacketSize,
            byte[] data
    ) {
        super(session);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        // A window size of 0 is allowed. A maximum packet size must be at least 1, so 0 or a
        // negative value is rejected.
        Assert.greaterOrEqual(initialWindowSize, 0L, "bad value");
        this.initialWindowSize = initialWindowSize;
        Assert.greater(maxPacketSize, 0L, "bad value");
        this.maxPacketSize = maxPacketSize;
        // Only null is rejected. An empty extra-data array passes and prints an empty hex dump.
        Assert.notNull(data);
        this.data = data;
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
     * Gets sender's channel.
     *
     * @return sender's channel
     */
    public long getSenderChannel() {
        return senderChannel;
    }

    /**
     * Gets initial window size.
     *
     * @return initial window size
     */
    public long getInitialWindowSize() {
        return initialWindowSize;
    }

    /**
     * Gets maximum packet size.
     *
     * @return max packet size
     */
    public long getMaxPacketSize() {
        return maxPacketSize;
    }

    /**
     * Gets data.
     *
     * @return raw data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Gets name of this message. For prompts purpose.
     *
     * @return string name of this message
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "SSH_MSG_CHANNEL_OPEN_CONFIRMATION";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // The hex dump here has no trailing "...". It still shows at most ten bytes, so a 64-byte
        // payload prints its first ten.
        return
                "id=" + id + "; " +
                        "recipient_channel=" + recipientChannel + "; " +
                        "sender_channel=" + senderChannel + "; " +
                        "initial_window_size=" + initialWindowSize + "; " +
                        "mac_packet_size=" + maxPacketSize + "; " +
                        "data=" + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    /**
     * Triggers processing of this message by the specific message handler.
     *
     * @param handler SshMsgChannelOpenConfirmation message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelOpenConfirmation.Handler</code> defines an
     * objects which will handle <code>SshMsgChannelOpenConfirmation</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * accept casts the event handler to this interface. Passing a handler for another message
         * type fails with ClassCastException.
         */
        void handle(SshMsgChannelOpenConfirmation message);

    }

}
