package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * UpperCaseTwoStringCommand is a two-parameter command where the first parameter
 * is upper-cased.
 */
public final class UpperCaseTwoStringCommand extends Message2 {
    public final static String FIRST_VALUE = "";
    public final static String SECOND_VALUE = "";
    public final static String THIRD_VALUE = "";
    public final static String FOURTH_VALUE = "";

    private final String upperValue;
    private final String second;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    public UpperCaseTwoStringCommand(SessionContext context, String value, String second) {
        super(context);
        Assert.isValidString(value);
        this.upperValue = value.toUpperCase();
        Assert.notNull(second);
        this.second = second;
    }

    public String getUpperValue() {
        return upperValue;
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
        return strings[1] + upperValue + strings[2] + second;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((UpperCaseTwoStringCommandHandler) handler).handle(this);
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 2);
        return chars;
    }


    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((int) chars[i] ^ (i % 5 == 0 ? 109 : i % 5 == 1 ? 118 : i % 5 == 2 ? 53 : i % 5 == 3 ? 96 : 2));
        }
        return (new String(chars)).intern();
    }

}
