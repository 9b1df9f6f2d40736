package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelExtendedData class represents the SSH_MSG_CHANNEL_EXTENDED_DATA message.<p>
 * This message is sent by either party to indicate arbitrary extended data corresponding to the channel.
 */
public final class SshMsgChannelExtendedData extends SshMsg {

    /**
     * Stderr type code.
     */
    public static final long STDERR = 1L;

    private final long channelNo;
    /**
     * Payload type code. STDERR is 1, but any value, including 0 or a negative one, is stored
     * without a check.
     */
    private final long dataTypeCode;
    private final byte[] data;

    /**
     * Constructs a message.
     *
     * @param channelNo    sender's channel number
     * @param dataTypeCode data type code
     * @param data         raw data
     */
    public SshMsgChannelExtendedData(
            Session session,
            long channelNo, long dataTypeCode, byte[] data
    ) {
        super(session);
        this.channelNo = channelNo;
        this.dataTypeCode = dataTypeCode;
        // A null payload is rejected here. An empty array passes and is reported with
        // data_length=0.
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
     * Gets data type code.
     *
     * @return data type code
     */
    public long getDataTypeCode() {
        return dataTypeCode;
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
        return "SSH_MSG_CHANNEL_EXTENDED_DATA";
    }

    /**
     * Gets parameters of this message as formatted string.
     * For prompts purpose.
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // Both the length and the type code are printed, but only the first ten payload bytes are
        // dumped. A 3-byte payload shows three, and a 500-byte payload shows ten.
        return
                "id=" + id +
                        "; channel#=" + channelNo +
                        "; data_type_code=" + dataTypeCode +
                        "; data_length=" + data.length +
                        "; data=" + HexFormat.formatData(data, 0, adjustSize(data.length)) + "...";
    }

    /**
     * Triggers processing of this message by the specific message
     * handler.
     *
     * @param handler SshMsgChannelExtendedData message handler
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelExtendedData.Handler</code> defines an objects
     * which will handle <code>SshMsgChannelExtendedData</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * accept casts the event handler to this interface. A handler of another type raises
         * ClassCastException.
         */
        void handle(SshMsgChannelExtendedData message);

    }

}
