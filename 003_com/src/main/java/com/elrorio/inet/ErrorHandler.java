package com.elrorio.inet;

import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

public class ErrorHandler extends BaseHandler {

    private static final Handler3[] HANDLERS = {
        new SessionHandler3(),
        new LoggingHandler(),
        new CleanupHandler()
    };
    private static final String[] strings = {decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};

    @Override
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(ChannelOpenRequest.class, this);
        runHandlers(connection, HANDLERS);
    }

    @Override
    protected void onError(Connection2 connection, long seq, Throwable error) {
        if (error instanceof PermissionException || error instanceof HandleException) {
            new KeyValueCommand(connection, seq, 3, strings[2], strings[1]).send();
        }
        else {
            new KeyValueCommand(connection, seq, 4, strings[0], strings[1]).send();
        }
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '+';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            chars[i] ^= i % 5 == 0
                    ? 116
                    : i % 5 == 1
                        ? 66
                        : i % 5 == 2
                            ? 17
                            : i % 5 == 3
                                ? 69
                                : 43;
            i++;
        }
        return new String(chars).intern();
    }

}
