package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.vfs.VirtualFileSystem;

public class VirtualFileRef {

    public final String name;
    public final VirtualFileSystem folder;
    private static final String[] strings;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001a';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (69 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public VirtualFileRef(String name, VirtualFileSystem folder) {
        this.name = name;
        this.folder = folder;
    }

    @Override
    public String toString() {
        return strings[0] +
                name + '\'' +
                strings[1] + folder +
                '}';
    }
}
