package com.elrorio.inet.mft.application.shell;

public class StartDomainEntry implements CommandEntry {
    public String getName() {
        return strings[0];
    }

    public String getDescription() {
        return strings[1];
    }

    public Command createCommand(String argLine) {
        return new StartDomainByNameCommand(argLine);
    }

    private static final String[] strings = {
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 69;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 39;
                case 1 -> 50;
                case 2 -> 126;
                case 3 -> 92;
                default -> 69;
            };
        }
        return new String(s).intern();
    }
}
