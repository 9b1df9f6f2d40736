package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * The SshMsgChannelOpen class represents the SSH_MSG_CHANNEL_OPEN message.<p>
 * This message is sent by either party to request channel open.<p>
 * This is a base class for various types of channel opening requests.
 */
public abstract class SshMsgChannelOpen extends SshMsg {

    /**
     * Channel type as raw bytes. Subclasses pass either a fixed type or, in
     * SshMsgChannelOpenUnknown, the type handed to its constructor.
     */
    private final byte[] type;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;

    /**
     * Constructs a message.
     *
     * @param type            channel type
     * @param senderChannel   sender's channel
     * @param initialWindowSize initial window size
     * @param maxPacketSize   maximum packet size
     */
    protected SshMsgChannelOpen(
            Session session, byte[] type,
            long senderChannel,
            long initialWindowSize, long maxPacketSize
    ) {
        super(session);
        // Only null is rejected. An empty type array passes and decodes to an empty string.
        Assert.notNull(type);
        this.type = type;
        this.senderChannel = senderChannel;
        // A window size of 0 is accepted. The maximum packet size must be at least 1, so 0 or a
        // negative value is rejected.
        Assert.greaterOrEqual(initialWindowSize, 0L, "bad value");
        this.initialWindowSize = initialWindowSize;
        Assert.greater(maxPacketSize, 0L, "bad value");
        this.maxPacketSize = maxPacketSize;
    }

    /**
     * Gets channel type.
     *
     * @return channel type
     */
    public byte[] getType() {
        return type;
    }

    /**
     * Gets channel type.
     *
     * @return channel type
     */
    public String getTypeString() {
        // Decodes the stored bytes as UTF-8 on every call. The result is not cached.
        return StringTools.decode(type, "UTF-8");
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
     * Gets name of this message. For prompts purpose.
     *
     * @return string name of this message
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "SSH_MSG_CHANNEL_OPEN";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // The type is shown decoded, so a non-UTF-8 type prints as whatever the decoder yields.
        return "id=" + id +
                "; type=" + getTypeString() +
                "; sender_channel=" + senderChannel +
                "; initial_window_size=" + initialWindowSize +
                "; mac_packet_size=" + maxPacketSize;
    }

}
