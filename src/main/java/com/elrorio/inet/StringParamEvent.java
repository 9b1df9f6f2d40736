package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringParamEvent extends Command {

    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private final String value;

    public StringParamEvent(Session s, String value) {
        super(s);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + value;
    }

    @Override
    protected void accept(EventHandler eh) {
        ((EventVisitorA) eh).handle(this);
    }

    private static char[] decodeChars(String chars) {
        char[] a = chars.toCharArray();
        a[0] = (char) (a.length < 2 ? a[0] ^ 24 : a[0]);
        return a;
    }

    private static String decodeString(char[] a) {
        int i = 0;
        for (int j = a.length; i < j; ++i) {
            int k;
            switch (i % 5) {
                default:
                    k = 24;
                    break;
                case 0:
                    k = 34;
                    break;
                case 1:
                    k = 64;
                    break;
                case 2:
                    k = 26;
                    break;
                case 3:
                    k = 27;
            }
            a[i] = (char) (a[i] ^ k);
        }
        return new String(a).intern();
    }
}
