package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class FileEntry {

    public final String name;
    public final ConnectionType type;
    public final boolean readOnly;
    public final boolean hidden;
    public final long size;
    public final long modified;

    public FileEntry(String name, ConnectionType type, boolean readOnly, boolean hidden, long size, long modified) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(type);
        this.type = type;
        this.readOnly = readOnly;
        this.hidden = hidden;
        this.size = size;
        this.modified = modified;
    }

    public boolean isDirectory() {
        return type == ConnectionType.DIRECTORY;
    }

    public String toString() {
        boolean flag = toggled;
        String text = labels[4] + name + '\'' + labels[0] + type + labels[1] + readOnly + labels[3] + hidden + labels[2] + size + labels[5] + modified + '}';
        if (AbstractEvent.debug) {
            toggled = !flag;
        }
        return text;
    }

    public static boolean toggled;
    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 55;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static final String[] labels = new String[]{xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars(""))};
}
