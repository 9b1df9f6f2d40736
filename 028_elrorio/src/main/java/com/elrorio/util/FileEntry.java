package com.elrorio.util;

/**
 * @see PathEntry
 */
public class FileEntry implements PathEntry {

    private final String name;

    private final boolean directory;

    private boolean pending;

    private static final String[] messages;

    /**
     * Creates new entry with given name and type, making it non-pending
     *
     * @param name name of the entry to construct
     * @param directory type flag of the entry to construct
     */
    public FileEntry(String name, boolean directory) {
        this(name, directory, false);
    }

    /**
     * Copy constructor of the entry
     *
     * @param other entry to copy
     */
    public FileEntry(FileEntry other) {
        this(other.name, other.directory, other.pending);
    }

    /**
     * Constructor used to create complete copy of the internal state of the entry
     *
     * @param name name of the entry to construct
     * @param directory type flag of the entry to construct
     * @param pending pending state of the entry to construct
     */
    public FileEntry(String name, boolean directory, boolean pending) {
        Preconditions.checkNotNull((Object) name);

        this.name = name;
        this.directory = directory;
        this.pending = pending;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public void clearPending() {
        this.pending = false;
    }

    /**
     * Change pending state of the entry to pending
     */
    public void markPending() {
        this.pending = true;
    }

    /**
     * Creates new copy of the entry with the same internal state like the current one
     */
    public FileEntry copy() {
        return new FileEntry(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[2])
                .append(name)
                .append('\'')
                .append(messages[0])
                .append(directory)
                .append(messages[1])
                .append(pending)
                .append('}').toString();
    }

    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            // each part is xor-decoded with a seven-step key cycle
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (93 ^ key));
                pos++;
            } while (pos < charCount);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        messages = strings;
    }

}
