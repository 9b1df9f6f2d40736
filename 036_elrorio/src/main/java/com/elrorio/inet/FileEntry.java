package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class FileEntry {

    public final String name;
    public final FileType type;
    public final boolean hidden;
    public final boolean readOnly;
    public final long size;
    public final long modified;

    public FileEntry(String name, FileType type, boolean hidden, boolean readOnly, long size, long modified) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;

        Preconditions.checkNotNull(type);
        this.type = type;

        this.hidden = hidden;
        this.readOnly = readOnly;
        this.size = size;
        this.modified = modified;
    }

    public boolean isDirectory() {
        return type == FileType.DIRECTORY;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' +
                strings[5] + type +
                strings[4] + hidden +
                strings[3] + readOnly +
                strings[0] + size +
                strings[2] + modified +
                '}';
    }
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // XOR-decodes the string with a five-value key
    private static String decode(String s) {
        char[] b = s.toCharArray();
        int i2 = 0;
        do {
            int k;
            switch (i2 % 5) {
                case 0: k = 120; break;
                case 1: k = 47; break;
                case 2: k = 74; break;
                case 3: k = 67; break;
                default: k = 6; break;
            }
            b[i2] = (char) (b[i2] ^ k);
            i2 += 1;
        } while (i2 < b.length);
        return new String(b).intern();
    }

}
