package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenConfirmation extends SshMsg {

    private final long recipientChannel;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    public SshMsgChannelOpenConfirmation(ConnectionContext context, long recipientChannel, long senderChannel,
                                                long initialWindowSize, long maxPacketSize, byte[] data) {
        super(context);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        Assert.greaterOrEqual(initialWindowSize, 0L, strings[6]);
        this.initialWindowSize = initialWindowSize;
        Assert.greater(maxPacketSize, 0L, strings[6]);
        this.maxPacketSize = maxPacketSize;
        Assert.notNull(data);
        this.data = data;
    }

    /**
     * Returns identifier of the recipient channel.
     *
     * @return identifier of the recipient channel.
     */

    public long getRecipientChannel() {
        return recipientChannel;
    }

    /**
     * Returns identifier of the sender channel.
     *
     * @return identifier of the sender channel.
     */

    public long getSenderChannel() {
        return senderChannel;
    }

    public long getInitialWindowSize() {
        return initialWindowSize;
    }

    public long getMaxPacketSize() {
        return maxPacketSize;
    }

    /**
     * Returns data contained in the message.
     *
     * @return data contained in the message.
     */

    public byte[] getData() {
        return data;
    }

    /**
     * Returns short name of this message.
     *
     * @return short name of this message.
     */
    @Override
    public String getName() {
        return strings[7];
    }

    /**
     * Returns string representation of the message parameters.
     *
     * @return string representation of the message parameters.
     */
    @Override
    public String getParametersString() {
        return strings[1]
                + id
                + strings[4]
                + recipientChannel
                + strings[3]
                + senderChannel
                + strings[2]
                + initialWindowSize
                + strings[0]
                + maxPacketSize
                + strings[5]
                + (new HexFormat()).format(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }


    //////////////////////////////////////////////////// STRINGS SECTION ////////////////////////////////////////////////////
    private static final String[] strings = {decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars(""))};
    ////////////////////////////////////////////////// END STRINGS SECTION //////////////////////////////////////////////////

    private static final char[] decodeChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 111;
        }
        return result;
    }

    private static final String decodeString(char[] data) {
        for (int i = 0, l = data.length; i < l; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 67; break;
                case 1: data[i] ^= 14; break;
                case 2: data[i] ^= 62; break;
                case 3: data[i] ^= 26; break;
                default: data[i] ^= 111; break;
            }
        }
        return (new String(data)).intern();
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenConfirmation message);

    }

}
