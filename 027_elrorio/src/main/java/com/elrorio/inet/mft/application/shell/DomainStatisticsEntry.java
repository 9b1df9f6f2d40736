package com.elrorio.inet.mft.application.shell;

public class DomainStatisticsEntry implements CommandEntry {
    public String getName() {
        return strings[1];
    }

    public String getDescription() {
        return strings[0];
    }

    public Command createCommand(String argLine) {
        return new DomainStatisticsCommand(argLine);
    }

    private static final String[] strings = {
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 8;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 56;
                case 1 -> 95;
                case 2 -> 12;
                case 3 -> 95;
                default -> 8;
            };
        }
        return new String(s).intern();
    }
}
