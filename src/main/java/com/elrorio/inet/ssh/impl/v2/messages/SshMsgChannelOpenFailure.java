package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelOpenFailure class represents the SSH_MSG_CHANNEL_OPEN_FAILURE message.<p>
 * This message is sent in reply to an SshMsgChannelOpen message when the channel cannot be opened.
 */
public final class SshMsgChannelOpenFailure extends SshMsg {

    /**
     * Administratively prohibited reason code.
     */
    public static final int ADMINISTRATIVELY_PROHIBITED = 1;

    /**
     * Connection failed reason code.
     */
    public static final int CONNECT_FAILED = 2;

    /**
     * Unknown channel type reason code.
     */
    public static final int UNKNOWN_CHANNEL_TYPE = 3;

    /**
     * Resource shortage reason code.
     */
    public static final int RESOURCE_SHORTAGE = 4;

    private final long channelNo;
    /**
     * Any non-negative code is kept, not only the four constants above. getReasonCode can
     * therefore return values such as 0 or 99.
     */
    private final long reasonCode;
    private final byte[] message;
    private final byte[] tag;

    /**
     * Constructs a message.
     *
     * @param channelNo  sender's channel
     * @param reasonCode one of the reason code constants
     * @param message    failure explanation
     * @param tag        language
     */
    public SshMsgChannelOpenFailure(
            Session session,
            long channelNo, long reasonCode, byte[] message, byte[] tag
    ) {
        super(session);
        this.channelNo = channelNo;
        // Only negative codes are rejected. Zero passes even though no constant above has that
        // value.
        Assert.greaterOrEqual(reasonCode, 0L, "bad value");
        this.reasonCode = reasonCode;
        // Both message and tag must be non-null. Empty arrays pass for either.
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    /**
     * Constructs a message.
     *
     * @param channelNo  sender's channel
     * @param reasonCode one of the reason code constants
     * @param message    failure explanation
     * @param tag        language
     */
    public SshMsgChannelOpenFailure(
            Session session,
            long channelNo, long reasonCode, String message, String tag
    ) {
        // Encodes both strings as UTF-8 and delegates, so the same checks apply to the encoded
        // arrays rather than the strings.
        this(
                session,
                channelNo, reasonCode,
                StringTools.encode(message, "UTF-8"),
                StringTools.encode(tag, "UTF-8")
        );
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
     * Gets reason code.
     * Returns one of the integer constants which identify the reason for failure.
     *
     * @return reason code
     */
    public long getReasonCode() {
        return reasonCode;
    }

    /**
     * Gets failure explanation.
     *
     * @return failure explanation
     */
    public byte[] getMessage() {
        return message;
    }

    /**
     * Gets failure tag.
     *
     * @return failure tag
     */
    public byte[] getTag() {
        return tag;
    }

    /**
     * Gets name of this message. For prompts purpose.
     *
     * @return string name of this message
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "SSH_MSG_CHANNEL_OPEN_FAILURE";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // Only id, channel and reason code are printed. The explanation text and the tag are left
        // out.
        return "id=" + id + "; channel#=" + channelNo + "; reasonCode=" + reasonCode;
    }

    /**
     * Triggers processing of this message by the specific message
     * handler.
     *
     * @param handler SshMsgChannelOpenFailure message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelOpenFailure.Handler</code> defines
     * an objects which will handle <code>SshMsgChannelOpenFailure</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * Called from accept after a cast, so only handlers implementing this interface may be
         * used.
         */
        void handle(SshMsgChannelOpenFailure message);

    }

}
