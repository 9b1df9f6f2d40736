package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public class ErrorAwareSessionHandler extends ErrorAwareSessionHandlerBase {

    @Override
    public void handle(RequestEvent event) {
        Session connection = event.getConnection();
        connection.bind(DataMessageEvent.class, this);
        bindCodecs(connection, handlers);
    }

    @Override
    protected void onSessionEstablished(Session connection, long channel) {
        new ChannelNotice(connection, channel, 0, "", "").send();
    }

    @Override
    protected void onSessionError(Session connection, long channel, Throwable t) {
        if (t instanceof HandleException) {
            new ChannelNotice(connection, channel, 3, errors[0], errors[1]).send();
        } else {
            new ChannelNotice(connection, channel, 4, errors[2], errors[1]).send();
        }
    }

    private static final MessageCodec3[] handlers = {new DataMessageCodec2(), new KeepAliveCodec()};
    private static final String[] errors = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
