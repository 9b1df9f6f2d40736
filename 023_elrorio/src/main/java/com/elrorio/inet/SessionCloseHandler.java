package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public class SessionCloseHandler extends AbstractSessionCloseHandler {
    private static final MessageCodec5[] serializers;
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    static {
        serializers = new MessageCodec5[]{new SessionCodec(), new NotifyStopCodec()};
    }

    @Override
    public void handle(ItemEvent2 event) {
        Session context = event.getItem();
        context.bind(SessionCloseEvent.class, this);
        this.registerCodecs(context, serializers);
    }

    @Override
    protected void onSessionEnd(Session c, long sessionId) {
        (new BinaryDataEvent(c, sessionId, 0, "", "")).dispatch();
    }

    @Override
    protected void onSessionEndError(Session c, long sessionId, Throwable e) {
        if(e instanceof HandleException) {
            (new BinaryDataEvent(c, sessionId, 3, strings[2], strings[1])).dispatch();
        } else {
            (new BinaryDataEvent(c, sessionId, 4, strings[0], strings[1])).dispatch();
        }

    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 48;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
