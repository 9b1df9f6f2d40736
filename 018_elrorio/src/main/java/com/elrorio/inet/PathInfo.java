package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.protocol.messages.Message;

@com.elrorio.ApiMarker
public class PathInfo {

    public final String path;
    public final String name;
    public final EntryType type;
    public final long size;
    public final long lastModificationDate;

    public PathInfo(String path, String name, EntryType type, long size, long lastModificationDate) {
        Checks.notNull((Object) path);
        this.path = path;
        Checks.notNull((Object) name);
        this.name = name;
        Checks.notNull(type);
        this.type = type;
        this.size = size;
        this.lastModificationDate = lastModificationDate;
    }

    public PathInfo() {
        this("", "", EntryType.FILE, 0, 0);
    }

    public boolean directory() {
        return type == EntryType.DIRECTORY;
    }

    @Override
    public String toString() {
        int counter = InetCounterException.getCounter();
        String text = labels[1] +
                path + '\'' +
                labels[0] + name + '\'' +
                labels[2] + type +
                labels[4] + size +
                labels[3] + lastModificationDate +
                '}';
        if (Message.isNotInitialized()) {
            counter++;
            InetCounterException.setCounter(counter);
        }
        return text;
    }

    private static final String[] labels;

    // Decodes the string table in two passes, each with its own key
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int key = 31;
        int pos = -1;
        boolean secondPass = false;
        while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0017';
            key = 88;
            pos = -1;
        }
        labels = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
