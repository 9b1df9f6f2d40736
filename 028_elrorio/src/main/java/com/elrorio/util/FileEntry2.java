package com.elrorio.util;

public class FileEntry2 {

    public final String name;
    public final String key;
    public final String description;
    public final EntryKind kind;
    public final boolean writable;
    public final boolean hidden;
    public final String note;

    public FileEntry2(String name, String key, String description, EntryKind kind, boolean writable, boolean hidden, String note) {
        Checks.checkNotNull((Object) name);
        this.name = name;
        Checks.checkNotNull((Object) key);
        this.key = key;
        this.description = description;
        Checks.checkNotNull(kind);
        this.kind = kind;
        this.writable = writable;
        this.hidden = hidden;
        this.note = note;
    }

    public FileEntry2(String name, String description, EntryKind kind, boolean writable, boolean hidden, String note) {
        this(name, name.replaceAll(stringTable[7], stringTable[3]), description, kind, writable, hidden, note);
    }

    public FileEntry2(String name, String description, EntryKind kind, boolean writable, boolean hidden) {
        this(name, description, kind, writable, hidden, null);
    }

    public FileEntry2(String name, EntryKind kind, boolean writable, boolean hidden) {
        this(name, name.replaceAll(stringTable[8], stringTable[0]), null, kind, writable, hidden, null);
    }
  
    public FileEntry2(String name, EntryKind kind, boolean writable, boolean hidden, String note) {
        this(name, name.replaceAll(stringTable[7], stringTable[3]), null, kind, writable, hidden, note);
    }

    @Deprecated
    public FileEntry2(String name, boolean writable, EntryKind kind) {
        this(name, name.replaceAll(stringTable[7], stringTable[3]), null, kind, writable, false, null);
    }

    @Deprecated
    public FileEntry2(String name, boolean writable) {
        this(name, name.replaceAll(stringTable[7], stringTable[3]), null, defaultPolicy, writable, false, null);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public EntryKind getKind() {
        return kind;
    }

    public boolean isWritable() {
        return writable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(stringTable[6])
                .append(name)
                .append('\'')
                .append(stringTable[2])
                .append(key)
                .append('\'')
                .append(stringTable[10])
                .append(description)
                .append('\'')
                .append(stringTable[9])
                .append(kind)
                .append(stringTable[4])
                .append(writable)
                .append(stringTable[1])
                .append(hidden)
                .append(stringTable[5])
                .append(note)
                .append('\'')
                .append('}');
        return sb.toString();
    }

    private static final String keyPattern;
    private static final EntryKind defaultPolicy;
    private static final String[] stringTable;

    static {
        String[] strings = new String[11];
        int count = unpack("", 3, 39, strings, 0);
        unpack("", 12, 67, strings, count);
        stringTable = strings;
        keyPattern = stringTable[7];
        defaultPolicy = new DefaultEntryKind();
    }

    // Entries are XOR-masked; every entry after the first is preceded by its length.
    private static int unpack(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decode(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos++);
        }
    }

    private static String decode(String s, int key) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
