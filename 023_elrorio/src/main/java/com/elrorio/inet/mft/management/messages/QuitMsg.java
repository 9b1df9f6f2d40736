package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class QuitMsg extends ManagerMsg {

    public static QuitMsg createOutgoing(Session connection) {
        return new QuitMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public QuitMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 30;
                    break;
                case 1:
                    chars[i] ^= 104;
                    break;
                case 2:
                    chars[i] ^= 11;
                    break;
                case 3:
                    chars[i] ^= 104;
                    break;
                default:
                    chars[i] ^= 94;
                    break;
            }
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(QuitMsg event);
    }
}
