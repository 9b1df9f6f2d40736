package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelData class represents the SSH_MSG_CHANNEL_DATA message.<p>
 * This message is sent by either party to indicate arbitrary regular data corresponding to the channel.
 */
public final class SshMsgChannelData extends SshMsg {

    private final long channelNo;
    /**
     * The payload array is kept as passed, not copied, so later changes by the caller show through
     * getData and the prompt string.
     */
    private final byte[] data;

    /**
     * Constructs a message.
     */
    public SshMsgChannelData(
            Session session, long channelNo,
            byte[] data
    ) {
        super(session);
        this.channelNo = channelNo;
        // A null payload is rejected here. An empty array passes and shows data_length=0.
        Assert.notNull(data);
        this.data = data;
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
        return "SSH_MSG_CHANNEL_DATA";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // The full length is printed, but at most ten bytes are dumped as hex. A 3-byte payload
        // shows all three bytes; a 4096-byte payload shows the first ten.
        return "id=" + id + "; channel#=" + channelNo + "; data_length=" + data.length +
                "; data=" + HexFormat.formatData(data, 0, adjustSize(data.length)) + "...";
    }

    /**
     * Triggers processing of this message by the specific message
     * handler.
     *
     * @param handler SshMsgChannelData message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelData.Handler</code> defines an objects
     * which will handle <code>SshMsgChannelData</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * Called from accept after a cast, so only handlers implementing this interface may be
         * passed in.
         */
        void handle(SshMsgChannelData message);

    }

}
