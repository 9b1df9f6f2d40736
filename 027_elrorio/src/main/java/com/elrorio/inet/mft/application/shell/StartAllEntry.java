package com.elrorio.inet.mft.application.shell;

public class StartAllEntry implements CommandEntry {
    public String getName() {
        return strings[0];
    }

    public String getDescription() {
        return strings[1];
    }

    public Command createCommand(String argLine) {
        return new StartAllDomainsCommand();
    }

    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 19;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 127;
                case 1 -> 56;
                case 2 -> 94;
                case 3 -> 112;
                default -> 19;
            };
        }
        return new String(s).intern();
    }
}
