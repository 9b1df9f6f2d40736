package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenSession extends SshMsgChannelOpen {

    public static final String TYPE_STRING = decodeString(decodeChars(""));
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, decodeString(decodeChars("")));

    public SshMsgChannelOpenSession(ConnectionContext context, long senderChannel, long initialWindowSize, long maxPacketSize) {
        super(context, TYPE, senderChannel, initialWindowSize, maxPacketSize);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }


    ////////////////////////////////////////////////// STRINGS SECTION ////////////////////////////////////////////////////
    private static final char[] decodeChars(String aString) {
        char[] result = aString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 90;
        }
        return result;
    }

    private static final String decodeString(char[] data) {
        for (int i = 0, l = data.length; i < l; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 60; break;
                case 1: data[i] ^= 5; break;
                case 2: data[i] ^= 13; break;
                case 3: data[i] ^= 9; break;
                default: data[i] ^= 90; break;
            }
        }
        return (new String(data)).intern();
    }

    public static interface Handler extends EventHandler {

        void handle(SshMsgChannelOpenSession message);

    }

}
