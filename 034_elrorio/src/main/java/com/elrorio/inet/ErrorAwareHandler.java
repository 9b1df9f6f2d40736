package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

/**
 * Binds itself to the session for TextCommand2 events, installs its codecs
 * on that session and reports status and errors back.
 */
public class ErrorAwareHandler extends BaseErrorAwareHandler {

    private static final SessionCodec[] handlers = {
            new DataMessageCodec(),
            new StreamCodec3()
    };

    private static final String[] strings = {
            decode(prepareKey("")),
            decode(prepareKey("")),
            decode(prepareKey("")),
    };

    @Override
    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(TextCommand2.class, this);

        installCodecs(session, handlers);
    }

    @Override
    protected void sendStatus(Session session, long messageId) {
        new ByteDataEvent(session, messageId, 0, "", "").send();
    }

    @Override
    protected void sendError(Session session, long messageId, Throwable error) {
        String errorMsg = null;
        int code;
        if (error instanceof HandleException) {
            errorMsg = strings[1];
            code = 3;
        } else {
            errorMsg = strings[0];
            code = 4;
        }

        new ByteDataEvent(session, messageId, code, errorMsg, strings[2]).send();
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decode(char[] a) {
        final char[] keys = {0x3C, 0x57, 0x6C, 0x57, 0x43};
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= keys[i % keys.length];
        }
        return new String(a).intern();
    }
}
