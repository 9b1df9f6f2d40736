package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

public final class NoParamEvent extends Command {

    private static final String strings = decodeString(decodeChars(""));

    public NoParamEvent(Session s) {
        super(s);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eh) {
        ((EventVisitorB) eh).handle(this);
    }

    private static char[] decodeChars(String chars) {
        char[] a = chars.toCharArray();
        a[0] = (char) (a.length < 2 ? a[0] ^ 72 : a[0]);
        return a;
    }

    private static String decodeString(char[] a) {
        int i = 0;
        for (int j = a.length; i < j; ++i) {
            int k;
            switch (i % 5) {
                default:
                    k = 72;
                    break;
                case 0:
                    k = 41;
                    break;
                case 1:
                    k = 23;
                    break;
                case 2:
                    k = 30;
                    break;
                case 3:
                    k = 119;
            }
            a[i] = (char) (a[i] ^ k);
        }
        return new String(a).intern();
    }
}
