package com.elrorio.inet.mft.subsystems.gui;

public class ConnectionSettings {

    public final String name;
    public final boolean active;
    public final boolean persistent;

    public ConnectionSettings(String name, boolean active, boolean persistent) {
        this.name = name;
        this.active = active;
        this.persistent = persistent;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[2] + active + strings[1] + persistent + '}';
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x58);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 0x2a;
                    break;
                case 1:
                    m = 0x50;
                    break;
                case 2:
                    m = 0x3b;
                    break;
                case 3:
                    m = 0x5f;
                    break;
                default:
                    m = 0x58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
}
