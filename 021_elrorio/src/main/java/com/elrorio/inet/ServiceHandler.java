package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

/**
 * Binds itself to channel open requests of each new connection and
 * registers its codecs there.
 */
public class ServiceHandler extends ServiceHandlerBase {

    private static final MessageCodec3[] codecs = new MessageCodec3[] {
        new PayloadMessageCodec(),
        new KeepAliveCodec()
    };

    @Override
    public void handle(RequestEvent requestEvent) {
        Session connection = requestEvent.getRequest();
        connection.bind(ChannelOpenRequest.class, this);
        registerCodecs(connection, codecs);
    }

    @Override
    protected void sendChannelNotice(Session connection, long targetId) {
        new ChannelNotice(connection, targetId, 8,
                strings[0], strings[1]).send();
    }

    private static final String[] strings = new String[] {
        decodeString(encodeString("")),
        decodeString(encodeString(""))
    };

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ '\013');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ '\023');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ '\n');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ '\t');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ '\027');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ '\013');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }


}
