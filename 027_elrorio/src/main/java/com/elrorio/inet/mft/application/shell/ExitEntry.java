package com.elrorio.inet.mft.application.shell;

public class ExitEntry implements CommandEntry {
    public String getName() {
        return strings[1];
    }

    public String getDescription() {
        return strings[0];
    }

    public Command createCommand(String argLine) {
        return new ExitCommand();
    }

    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 98;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 9;
                case 1 -> 1;
                case 2 -> 9;
                case 3 -> 104;
                default -> 98;
            };
        }
        return new String(s).intern();
    }
}
