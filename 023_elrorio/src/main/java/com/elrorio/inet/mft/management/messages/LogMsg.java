package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class LogMsg extends ManagerMsg {

    private final String log;

    public LogMsg(Session connection, long id, String log) {
        super(connection, id);

        Assert.notNull(log);

        this.log = log;
    }

    public String getLog() {
        return log;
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
            chars[0] ^= 24;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 127;
                    break;
                case 1:
                    chars[i] ^= 54;
                    break;
                case 2:
                    chars[i] ^= 77;
                    break;
                case 3:
                    chars[i] ^= 43;
                    break;
                default:
                    chars[i] ^= 24;
                    break;
            }
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(LogMsg event);
    }
}
