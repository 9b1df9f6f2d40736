package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenUnknown extends SshMsgChannelOpen {

    private final byte[] data;

    public SshMsgChannelOpenUnknown(ConnectionContext context, byte[] type, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(context, type, senderChannel, initialWindowSize, maxPacketSize);
        Assert.notNull(data);
        this.data = data;
    }

    /**
     * Returns data contained in this message.
     *
     * @return data contained in this message.
     */

    public byte[] getData() {
        return data;
    }

    /**
     * Returns string representation of the message parameters.
     *
     * @return string representation of the message parameters.
     */
    @Override
    public String getParametersString() {
        return super.getParametersString()
                + label
                + (new HexFormat()).format(data, 0, adjustSize(data.length));
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    ////////////////////////////////////////////////// STRINGS SECTION ////////////////////////////////////////////////////
    private static final String label = decodeString(decodeChars(""));

    private static final char[] decodeChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 83;
        }
        return result;
    }

    private static final String decodeString(char[] data) {
        for (int i = 0, l = data.length; i < l; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 80; break;
                case 1: data[i] ^= 46; break;
                case 2: data[i] ^= 49; break;
                case 3: data[i] ^= 113; break;
                default: data[i] ^= 83; break;
            }
        }
        return (new String(data)).intern();
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenUnknown message);

    }

}
