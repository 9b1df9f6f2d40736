package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * TwoStringCommand is a command with two string parameters.
 */
public final class TwoStringCommand extends Message2 {
    private final String first;
    private final String second;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    public TwoStringCommand(SessionContext context, String second, String first) {
        super(context);
        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
    }

    public TwoStringCommand(SessionContext context, String second) {
        this(context, second, "");
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + first + strings[2] + second;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TwoStringCommandHandler) handler).handle(this);
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x49);
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((int) chars[i] ^ (i % 5 == 0 ? 47 : i % 5 == 1 ? 93 : i % 5 == 2 ? 62 : i % 5 == 3 ? 110 : 73));
        }
        return (new String(chars)).intern();
    }

}
