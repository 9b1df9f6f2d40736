package com.elrorio.inet;

import com.elrorio.util.event.PermissionException;

public class PermissionErrorHandler extends AbstractErrorHandler {
    private static final String[] messages =
            new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
            };
    private static final Codec2[] codecs =
            new Codec2[]{new StreamCodec2(), new StreamCodec3()};


    @Override
    public void handle(ConnectionEvent3 connectionEvent) {
        Session session = connectionEvent.getSession();
        session.bind(DataBlock.class, this);

        registerCodecs(session, codecs);
    }

    @Override
    protected void sendSuccess(Session session, long requestID) {
        ByteDataEvent byteData = new ByteDataEvent(
            session,
            requestID,
            0,
            "",
            "");

        byteData.send();
    }

    @Override
    protected void sendFailure(Session session, long requestID, Throwable error) {
        ByteDataEvent byteData;

        if (error instanceof PermissionException)
            byteData = new ByteDataEvent(
                session,
                requestID,
                3,
                messages[1],
                messages[0]);
        else
            byteData = new ByteDataEvent(
                session,
                requestID,
                4,
                messages[2],
                messages[0]);

        byteData.send();
    }

    private static char[] decodeChars(final String k) {
        final char[] c = k.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x4D;
        }
        return c;
    }

    private static String decodeString(final char[] c) {
        for (int j = 0, l = c.length; j < l; j++) {
            c[j] ^= (char) switch (j % 5) {
                case 0 -> 88;
                case 1 -> 50;
                case 2 -> 57;
                case 3 -> 48;
                default -> 77;
            };
        }
        return new String(c).intern();
    }
}
