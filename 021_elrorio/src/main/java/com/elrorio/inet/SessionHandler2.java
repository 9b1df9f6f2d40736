package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class SessionHandler2 extends ConnectionHandler {
    private static final MessageCodec3[] codecs =
            {
                    new LongBytesCodec2(),
                    new DataCodec(),
                    new KeepAliveCodec(),
            };

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    @Override
    public void handle(RequestEvent event) {
        Session connection = event.getRequest();
        connection.bind(SessionRequestMessage.class, this);
        registerCodecs(connection, codecs);
    }

    @Override
    protected void rejectChannel(Session connection, long id) {
        new ChannelNotice(connection, id,
                1,
                "",
                "")
                .send();
    }

    @Override
    protected void refuseChannel(Session connection, long id) {
        new ChannelNotice(connection, id,
                4,
                strings[0],
                strings[1])
                .send();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '5';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? ';'
                    : (i % 5 == 1) ? '>'
                    : (i % 5 == 2) ? '8'
                    : (i % 5 == 3) ? 'L'
                    : 53;
        }
        return new String(chars).intern();
    }
}
