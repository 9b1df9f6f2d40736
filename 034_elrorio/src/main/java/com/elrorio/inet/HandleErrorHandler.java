package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public class HandleErrorHandler extends AbstractHandleErrorHandler {
    private static final String[] messages =
            new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
            };
    private static final Codec2[] codecs =
            new Codec2[]{new AltPacketCodec(), new StreamCodec3()};

    @Override
    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(DataTargetCommand.class, this);

        registerCodecs(session, codecs);
    }

    @Override
    protected void sendSuccess(Session session, long requestID) {
        ByteDataEvent response = new ByteDataEvent(
            session,
            requestID,
            0,
            "",
            "");

        response.send();
    }

    @Override
    protected void sendFailure(Session session, long requestID, Throwable throwable) {
        ByteDataEvent error;

        if (throwable instanceof HandleException)
            error = new ByteDataEvent(
                session,
                requestID,
                3,
                messages[2],
                messages[0]);
        else
            error = new ByteDataEvent(
                session,
                requestID,
                4,
                messages[1],
                messages[0]);

        error.send();
    }

    private static char[] decodeChars(final String k) {
        final char[] c = k.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x25;
        }
        return c;
    }

    private static String decodeString(final char[] c) {
        for (int k = 0, l = c.length; k < l; k++) {
            c[k] ^= (char) switch (k % 5) {
                case 0 -> 29;
                case 1 -> 116;
                case 2 -> 2;
                case 3 -> 117;
                default -> 37;
            };
        }
        return new String(c).intern();
    }
}
