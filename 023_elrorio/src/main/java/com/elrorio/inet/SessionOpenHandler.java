package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.PermissionException;

public class SessionOpenHandler extends AbstractSessionOpenHandler {
    private static final MessageCodec5[] serializers;
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    static {
        serializers = new MessageCodec5[]{new SessionOpenCodec(), new NotifyStopCodec()};
    }

    @Override
    public void handle(ItemEvent2 event) {
        Session context = event.getItem();
        context.bind(SessionOpenEvent.class, this);
        this.registerCodecs(context, serializers);
    }

    @Override
    protected void onSessionStart(Session context, long sessionId) {
        (new BinaryDataEvent(context, sessionId, 0, "", "")).dispatch();
    }

    @Override
    protected void onSessionStartError(Session context, long sessionId, Throwable e) {
        if(e instanceof PermissionException) {
            (new BinaryDataEvent(context, sessionId, 3, strings[1], strings[0])).dispatch();
        } else {
            (new BinaryDataEvent(context, sessionId, 4, strings[2], strings[0])).dispatch();
        }

    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 104;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
