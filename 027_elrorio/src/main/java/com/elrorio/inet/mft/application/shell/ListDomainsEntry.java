package com.elrorio.inet.mft.application.shell;

public class ListDomainsEntry implements CommandEntry {
    public String getName() {
        return strings[1];
    }

    public String getDescription() {
        return strings[0];
    }

    public Command createCommand(String argLine) {
        return new ListDomainsCommand();
    }

    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 29;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 42;
                case 1 -> 57;
                case 2 -> 8;
                case 3 -> 58;
                default -> 29;
            };
        }
        return new String(s).intern();
    }
}
