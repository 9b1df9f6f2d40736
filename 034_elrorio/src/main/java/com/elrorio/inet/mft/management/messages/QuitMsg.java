package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class QuitMsg extends ManagerMsg {
    
    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
    };

    public static QuitMsg createOutgoing(Session session) {
        return new QuitMsg(session, new GetIdRequest(session).fire().getId());
    }

    public QuitMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((QuitMsg$Handler) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (47);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 47;
            switch (i % 5) {
                case 0:
                    xorKey = 66;
                    break;
                case 1:
                    xorKey = 71;
                    break;
                case 2:
                    xorKey = 76;
                    break;
                case 3:
                    xorKey = 80;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
