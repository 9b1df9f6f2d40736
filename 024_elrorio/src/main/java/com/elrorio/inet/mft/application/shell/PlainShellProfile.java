package com.elrorio.inet.mft.application.shell;

public class PlainShellProfile implements ShellCommand {
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public String getPrimaryName() {
        return strings[1];
    }

    public String getSecondaryName() {
        return strings[0];
    }

    public Command createSession(String cpid) {
        return new ExitRequest();
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 23;
        }
        return cs;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i=0; len>i; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: ch ^= 53; break;
                case 1: ch ^= 120; break;
                case 2: ch ^= 110; break;
                case 3: ch ^= 76; break;
                default: ch ^= 23; break;
            }
            c[i] = ch;
        }
        return new String(c).intern();
    }
}
