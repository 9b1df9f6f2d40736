package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelOpenUnknown class represents the SSH_MSG_CHANNEL_OPEN message with unknown request.<p>
 * This message is sent by either party to request channel open.
 */
public final class SshMsgChannelOpenUnknown extends SshMsgChannelOpen {

    /**
     * Extra request bytes are kept as passed, not copied, so caller changes show through getData.
     */
    private final byte[] data;

    /**
     * Constructs a message.
     *
     * @param session         session
     * @param type            channel type
     * @param senderChannel   sender's channel
     * @param initialWindowSize initial window size
     * @param maxPacketSize   maximum packet size
     * @param data            raw data
     */
    public SshMsgChannelOpenUnknown(
            Session session,
            byte[] type, long senderChannel,
            long initialWindowSize, long maxPacketSize,
            byte[] data
    ) {
        // The type is checked only for null by the superclass, so any byte sequence, even an empty
        // one, is accepted as the channel type.
        super(session, type, senderChannel, initialWindowSize, maxPacketSize);
        Assert.notNull(data);
        this.data = data;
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
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // Adds at most ten hex bytes of the extra data after the common open fields. A 40-byte
        // payload shows its first ten.
        return super.getParametersString() +
                "; data=" + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelOpenUnknown.Handler</code> defines
     * an objects which will handle <code>SshMsgChannelOpenUnknown</code> as an event.
     */
    public interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenUnknown message);

    }

}
