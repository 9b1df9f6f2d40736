package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelExtendedData extends SshMsg {

    public final static long STDERR = 1;

    private final long channelNo;
    private final long dataTypeCode;

    private final byte[] data;

    public SshMsgChannelExtendedData(ConnectionContext context, long channelNo, long dataTypeCode, byte[] data) {
        super(context);
        this.channelNo = channelNo;
        this.dataTypeCode = dataTypeCode;
        Assert.notNull(data);
        this.data = data;
    }

    /**
     * Returns identifier of this channel.
     *
     * @return identifier of this channel.
     */

    public long getChannelNo() {
        return channelNo;
    }

    public long getDataTypeCode() {
        return dataTypeCode;
    }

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
        return strings[6];
    }

    /**
     * Returns string representation of the message parameters.
     *
     * @return string representation of the message parameters.
     */
    @Override
    public String getParametersString() {
        return strings[3]
                + id
                + strings[5]
                + channelNo
                + strings[1]
                + dataTypeCode
                + strings[2]
                + data.length
                + strings[0]
                + HexFormat.formatData(data, 0, adjustSize(data.length))
                + strings[4];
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
                                             decodeString(decodeChars(""))};
    ////////////////////////////////////////////////// END STRINGS SECTION //////////////////////////////////////////////////

    private static final char[] decodeChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 15;
        }
        return result;
    }

    private static final String decodeString(char[] data) {
        for (int i = 0, l = data.length; i < l; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 75; break;
                case 1: data[i] ^= 125; break;
                case 2: data[i] ^= 43; break;
                case 3: data[i] ^= 39; break;
                default: data[i] ^= 15; break;
            }
        }
        return (new String(data)).intern();
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelExtendedData message);

    }

}
