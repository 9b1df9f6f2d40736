package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenFailure extends SshMsg {

    public static final int ADMINISTRATIVELY_PROHIBITED = 1;
    public static final int CONNECT_FAILED = 2;
    public static final int UNKNOWN_CHANNEL_TYPE = 3;
    public static final int RESOURCE_SHORTAGE = 4;

    private final long channelNo;
    private final long reasonCode;
    private final byte[] message;
    private final byte[] tag;

    public SshMsgChannelOpenFailure(ConnectionContext context, long channelNo, long reasonCode, byte[] message, byte[] tag) {
        super(context);
        this.channelNo = channelNo;
        Assert.greaterOrEqual(reasonCode, 0L, strings[5]);
        this.reasonCode = reasonCode;
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgChannelOpenFailure(ConnectionContext context, long channelNo, long reasonCode, String message, String tag) {
        this(context,
              channelNo,
              reasonCode,
              StringTools.encode(message, strings[4]),
              StringTools.encode(tag, strings[4]));
    }

    /**
     * Returns identifier of the channel.
     *
     * @return identifier of the channel
     */

    public long getChannelNo() {
        return channelNo;
    }

    /**
     * Returns reason for opening channel denial.
     *
     * @return reason for opening channel denial.
     */

    public long getReasonCode() {
        return reasonCode;
    }

    public byte[] getMessage() {
        return message;
    }

    public byte[] getTag() {
        return tag;
    }

    /**
     * Returns short name of this message.
     *
     * @return short name of this message.
     */
    @Override
    public String getName() {
        return strings[3];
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
                + strings[0]
                + channelNo
                + strings[2]
                + reasonCode;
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
                case 0: data[i] ^= 17; break;
                case 1: data[i] ^= 120; break;
                case 2: data[i] ^= 44; break;
                case 3: data[i] ^= 75; break;
                default: data[i] ^= 111; break;
            }
        }
        return (new String(data)).intern();
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenFailure message);

    }

}
