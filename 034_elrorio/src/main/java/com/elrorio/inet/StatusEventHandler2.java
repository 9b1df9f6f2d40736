package com.elrorio.inet;

public class StatusEventHandler2 extends StatusRequestHandler {

    private static final EventCodec[] handlers = new EventCodec[]{
            new StatusRequestCodec(),
            new ByteDataEventCodec()
    };

    private static final String[] ENCODED_STRINGS = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    @Override
    public void handle(ConnectionEvent3 connectionevent) {
        Session session = connectionevent.getSession();
        session.bind(StatusRequest.class, this);
        registerCodecs(session, handlers);
    }

    @Override
    protected void sendSuccess(Session session, long packetid) {
        new ByteDataEvent(session, packetid, 0, "", "").send();
    }

    @Override
    protected void sendFailure(Session session, long packetid) {
        new ByteDataEvent(session, packetid, 4, ENCODED_STRINGS[1], ENCODED_STRINGS[0]).send();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'v';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char[] cs = chars;
            int i2 = i;
            char token = chars[i];
            switch (i % 5) {
                case 0:
                {
                    token ^= '=';
                    break;
                }
                case 1:
                {
                    token ^= '(';
                    break;
                }
                case 2:
                {
                    token ^= ' ';
                    break;
                }
                case 3:
                {
                    token ^= '4';
                    break;
                }
                default:
                {
                    token ^= 'v';
                }
            }
            cs[i2] = (char) token;
        }
        return new String(chars).intern();
    }
}
